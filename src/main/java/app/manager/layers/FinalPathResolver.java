/*
 * Draws a text slot's styled words onto a transparent bitmap the size of the slot, saves it as a
 * PNG and returns that file's path. resolveName builds one TextPaint from the style (size, colour,
 * font, weight, spacing, skew, shadow, glow), then lays the text out with StaticLayout, centred
 * vertically. When an outline is set it draws the text twice, stroke first and fill second.
 * toColor and applyEffect are helpers that resolveName shares. The bitmap is recycled after
 * saving, so the file is the only output.
 */
package app.manager.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.util.BitmapUtils;
import app.util.FileUtils;
import app.video.layers.ImageNameResolver;

import com.soldalin.intmpa.model.DragonTextStyle;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.MyColor;
import com.soldalin.intmpa.model.MyTextStyle;
import com.soldalin.intmpa.model.VideoTheme;

import java.io.File;

/**
 * Renders the text of a text slot (type 3) with its style into a PNG in the video cache and
 * records that file as the slot's final path.
 */
public class FinalPathResolver implements ImageNameResolver {

    /** The text needs neither; the arguments match the other resolvers'. */
    public FinalPathResolver(Context context, VideoTheme theme) {
    }

    @Override
    public String resolveName(ImageDetail detail) {
        DragonTextStyle style = detail.mDragonTextStyle;
        // Each size is truncated and then raised to at least 1, because Bitmap.createBitmap
        // rejects zero sizes; for example, a width of 0.4 becomes 0 and then 1.
        int width = Math.max(1, (int) detail.getWidth());
        int height = Math.max(1, (int) detail.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // With no style or empty text the bitmap stays blank, and it is still saved, so the slot
        // gets a file.
        if (style != null && !TextUtils.isEmpty(style.content)) {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            // A size of 0 or less falls back to half the slot height; an 80 px tall slot gets 40
            // px text.
            paint.setTextSize(style.size > 0 ? style.size : height / 2f);
            paint.setColor(toColor(style.color, Color.WHITE));
            Typeface typeface = Typeface.DEFAULT;
            String font = style.getFontFilePath();
            // The font file is used only when it exists on disk; otherwise the default typeface is
            // kept.
            if (!TextUtils.isEmpty(font) && new File(font).exists()) {
                typeface = Typeface.createFromFile(font);
            }
            paint.setTypeface(Typeface.create(typeface, style.isBold ? Typeface.BOLD : Typeface.NORMAL));
            if (style.kernSpace != 0 && paint.getTextSize() > 0) {
                // setLetterSpacing takes em units, so kernSpace is divided by the text size;
                // kernSpace 4 at size 40 gives 0.1.
                paint.setLetterSpacing(style.kernSpace / paint.getTextSize());
            }
            if (style.isSkew) {
                // The skew is minus the tangent of the angle; 15 degrees gives about -0.27, and a
                // negative skewX leans the glyphs to the right.
                paint.setTextSkewX((float) -Math.tan(Math.toRadians(style.skewAngle)));
            }
            // Shadow and glow both go through setShadowLayer, and a paint keeps one shadow layer,
            // so when both are on, the glow set second is the one drawn.
            applyEffect(paint, style.isShadow, style.shadow);
            applyEffect(paint, style.isGlow, style.glow);
            Canvas canvas = new Canvas(bitmap);
            // The text wraps at the slot width, with the style's alignment, a spacing multiplier
            // of 1 and androidLineSpace as extra spacing.
            StaticLayout layout = new StaticLayout(style.content, paint, width, style.getLayoutTextAlign(),
                    1f, style.androidLineSpace, false);
            // For a 200 px slot and a 120 px layout the shift is 40; text taller than the slot
            // starts at the top instead of above it.
            canvas.translate(0, Math.max(0, (height - layout.getHeight()) / 2f));
            if (style.isOutLine && style.outline != null) {
                // The stroke is drawn first in the outline colour, and then the fill colour and
                // style are restored, so the fill pass covers the inner half of the stroke and
                // leaves a border around the glyphs.
                int fill = paint.getColor();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(style.outline.lineWidth);
                paint.setColor(toColor(style.outline.color, Color.BLACK));
                layout.draw(canvas);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fill);
            }
            layout.draw(canvas);
        }
        // The name includes the text index and the current time, so a later render of the same
        // slot writes a new file instead of the old one.
        String path = BitmapUtils.saveBitmap(bitmap, new File(FileUtils.getVideoCachePath(
                "text_" + detail.textIndex + "_" + System.currentTimeMillis() + ".png")));
        // The bitmap cannot be used after recycle, so saving has to come first.
        bitmap.recycle();
        detail.setFinalLocalPath(path);
        return path;
    }

    /**
     * A blur radius of at least 1 with zero offset spreads the colour evenly around the glyphs;
     * lineWidth sets the radius.
     */
    private static void applyEffect(TextPaint paint, boolean enabled, MyTextStyle effect) {
        if (enabled && effect != null) {
            paint.setShadowLayer(Math.max(1f, effect.lineWidth), 0, 0, toColor(effect.color, Color.BLACK));
        }
    }

    private static int toColor(MyColor color, int fallback) {
        if (color == null) {
            return fallback;
        }
        // An alpha of 1 or less is read as a fraction and scaled, so 0.5 becomes 127; larger
        // values are taken as 0 to 255, so 200 stays 200.
        float alpha = color.a <= 1f ? color.a * 255 : color.a;
        return Color.argb((int) alpha, color.r, color.g, color.b);
    }
}
