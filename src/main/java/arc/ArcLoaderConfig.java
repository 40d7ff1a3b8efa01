package arc;

import android.content.Context;

import com.solrino.android.R;

import util.ArcStyles;

/**
 * Settings of an arc loader: style, arc colours, speed, stroke width, size, and the message a
 * loading dialog shows beside it.
 */
public class ArcLoaderConfig {
    public int style = ArcStyles.SIMPLE_ARC;
    public int[] colors;
    public int speed = 5;
    public int strokeWidth;
    public int size;
    public String message = "";

    public ArcLoaderConfig(Context context) {
        // A single colour gives one arc that covers the whole circle share.
        colors = new int[]{context.getResources().getColor(R.color.colorPrimary)};
        // The stroke is 4 dp converted to pixels and truncated by the cast. A density of 2.0 gives
        // 8 px, and 1.5 gives 6 px.
        strokeWidth = (int) (4 * context.getResources().getDisplayMetrics().density);
        size = (int) context.getResources().getDimension(R.dimen.default_arcSize);
    }
}
