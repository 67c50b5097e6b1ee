/*
 * Keeps single emoji and symbol characters out of text fields. A static initializer fills one
 * shared set with one-code-point strings, built from code point ranges and single values. filter
 * then drops any insertion whose whole text equals an entry in that set. The set is complete
 * before filter can run, since class initialization comes first.
 */
package app.ui.common;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;

public  class EmojiFilter implements InputFilter {

    /**
     * Filled once at class load. Overlapping ranges, such as 0x1F601–0x1F64F and 0x1F600–0x1F636,
     * still store each code point only once because this is a set.
     */
    private static Set<String> emojis = new HashSet<String>();

    static {
        Set<String> ranges = new HashSet<>();

        addRange(emojis, 0x1F601, 0x1F64F);
        addRange(emojis, 0x2702, 0x27B0);
        addRange(emojis, 0x1F680, 0x1F6C0);
        addCodePoint(emojis, 0x24C2);

        addRange(emojis, 0x1F170, 0x1F251);
        addRange(emojis, 0x1F600, 0x1F636);
        addRange(emojis, 0x1F681, 0x1F6C5);
        addRange(emojis, 0x1F30D, 0x1F567);
        addCodePoint(emojis, 0x1F004);
        addCodePoint(emojis, 0x1F0CF);
        addRange(emojis, 0x1F300, 0x1F30D);
        addRange(emojis, 0x1F5FB, 0x1F5FF);
        addCodePoint(emojis, 0xA9);
        addCodePoint(emojis, 0xAE);
        addCodePoint(emojis, 0x23);
        addCodePoint(emojis, 0x203C);
        addCodePoint(emojis, 0x2049);
        addCodePoint(emojis, 0x20E3);
        addCodePoint(emojis, 0x2122);
        addCodePoint(emojis, 0x2139);
        addRange(emojis, 0x2194, 0x2199);
        addRange(emojis, 0x21A9, 0x21AA);
        addRange(emojis, 0x231A, 0x231B);
        addRange(emojis, 0x23E9, 0x23EC);
        addCodePoint(emojis, 0x23F0);
        addCodePoint(emojis, 0x23F3);
        addRange(emojis, 0x25AA, 0x25AB);
        addRange(emojis, 0x25FB, 0x25FE);
        addRange(emojis, 0x2600, 0x26FE);
        addRange(emojis, 0x2934, 0x2935);
        addRange(emojis, 0x2B05, 0x2B07);
        addRange(emojis, 0x2B1B, 0x2B1C);
        addCodePoint(emojis, 0x2B50);
        addCodePoint(emojis, 0x2B55);
        addCodePoint(emojis, 0x3030);
        addCodePoint(emojis, 0x303D);
        addCodePoint(emojis, 0x3297);
        addCodePoint(emojis, 0x3299);
    }

    /**
     * Adds every code point from 'from' to 'to' inclusive, and writes into the static field
     * whatever set is passed. Code points above 0xFFFF become two-char surrogate strings; for
     * example, 0x1F601 gives a string of length 2. A range with from > to adds nothing.
     */
    private static void addRange(Set<String> emojis, int from, int to) {
        if (emojis == null) {
            return;
        }
        if (from>to){
            return ;
        }
        for(int i=from;i<=to;i++){
            int coda[] = new int[1];
            coda[0] = i;
            EmojiFilter.emojis.add(new String(
                    coda, 0, 1));
        }

    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty result drops the insertion and returning null keeps it. Only the text between
        // start and end is examined.
        if (emojis.contains(source.subSequence(start, end).toString())) {
            return "";
        }
        return null;
    }

    /**
     * Same conversion as addRange, for a single code point.
     */
    private static void addCodePoint(Set<String> emojis, int codePoint) {
        if (emojis == null) {
            return;
        }
        int coda[] = new int[1];
        coda[0] = codePoint;
        EmojiFilter.emojis.add(new String(
                coda, 0, 1));
    }

}
