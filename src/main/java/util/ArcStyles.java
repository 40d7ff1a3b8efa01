package util;

/**
 * The arc loader styles, numbered as the loader's style attribute gives them.
 */
public final class ArcStyles {
    public static final int SIMPLE_ARC = 0;
    public static final int COMPLETE_ARC = 1;

    /**
     * The first count styles, in attribute order.
     */
    public static int[] styleOptions(int count) {
        int[] styles = new int[count];
        for (int i = 0; i < count; i++) {
            styles[i] = i;
        }
        return styles;
    }
}
