package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Conversions between the lists the layers keep and the arrays and lists their players take.
 */
public final class AudioUtils {
    private AudioUtils() {
    }

    public static String[] toArray(List<String> list) {
        return list == null ? new String[0] : list.toArray(new String[0]);
    }

    public static String[] toStringArray(List<String> list) {
        return toArray(list);
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] array = new int[list == null ? 0 : list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /** A copy of the paths, empty for null. */
    public static ArrayList<String> toAudioPaths(List<String> paths) {
        return paths == null ? new ArrayList<String>() : new ArrayList<>(paths);
    }

    /** The image paths to load, without empty entries. */
    public static List<String> toImageDetails(List<String> paths) {
        List<String> images = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                if (path != null && !path.isEmpty()) images.add(path);
            }
        }
        return images;
    }

    public static String arrayToString(String[] array) {
        return Arrays.toString(array);
    }

    public static String arrayToString(int[] array) {
        return Arrays.toString(array);
    }
}
