package attrs;

import com.solrino.android.R;

/**
 * Styleable attribute arrays of the app's custom views (res/values/attrs.xml).
 */
public final class StyleableAttrs {
    /** Indices: 0 colours, 1 line width, 2 speed, 3 style, 4 view size. */
    public static final int[] SIMPLE_ARC_LOADER = R.styleable.SimpleArcLoader;
}
