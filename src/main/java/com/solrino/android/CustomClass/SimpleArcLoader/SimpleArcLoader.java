/*
 * Shows an animated arc spinner. The constructor reads only the SimpleArcLoader attributes that
 * are actually set into a fresh config, builds an ArcDrawable from it, installs that as the
 * background and starts it at once. The Animatable methods hand start, stop and running checks to
 * the drawable.
 */
package com.solrino.android.CustomClass.SimpleArcLoader;

import arc.ArcDrawable;
import arc.ArcLoaderConfig;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;


import com.solrino.android.R;

import util.ArcStyles;

public class SimpleArcLoader extends View implements Animatable {

    public ArcDrawable arcDrawable;
    /**
     * Zero, used as the loop's first index and as the fallback resource id.
     */
    public static final int DEFAULT_VALUE = 0;

    public SimpleArcLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArcLoaderConfig arcLoaderConfig = new ArcLoaderConfig(getContext());
        int colorsResId;
        int colorsArrSize;
        TypedArray typedArrayRead = getContext().obtainStyledAttributes(attrs,
                R.styleable.SimpleArcLoader);

        // getIndexCount counts only the attributes present in the XML, so anything unset keeps the
        // config's default value.
        for (int i = DEFAULT_VALUE; i < typedArrayRead.getIndexCount(); i++) {
            int attr = typedArrayRead.getIndex(i);
            if (attr == R.styleable.SimpleArcLoader_arc_style) {
                String arcLoaderStyle = typedArrayRead.getString(R.styleable.SimpleArcLoader_arc_style);
                // The style is written as numeric text and used as an index into the returned
                // array. Non-numeric text makes parseInt throw, and a number outside the array
                // throws too.
                arcLoaderConfig.style = ArcStyles.styleOptions(2)[Integer.parseInt(arcLoaderStyle)];
            }
            if (attr == R.styleable.SimpleArcLoader_arc_colors) {
                int resId = typedArrayRead.getResourceId(attr, DEFAULT_VALUE);
                if (resId != 0) {
                    colorsResId = resId;
                    int[] arrColorsRes = getContext().getResources().getIntArray(colorsResId);
                    colorsArrSize = arrColorsRes.length;
                    // An empty colour array is ignored, so the config keeps its default colours.
                    if (colorsArrSize > 0)
                        arcLoaderConfig.colors = arrColorsRes;
                }
            }

            if (attr == R.styleable.SimpleArcLoader_arc_speed) {
                String str = typedArrayRead.getString(attr);
                if (str != null) {
                    int intValue = Integer.parseInt(str);
                    // Maps the speed choice to a step value: 0 gives 1, 1 gives 5 and 2 gives 10.
                    // Any other number leaves the default speed.
                    switch (intValue) {
                        case 0:
                            arcLoaderConfig.speed = 1;
                            break;
                        case 1:
                            arcLoaderConfig.speed = 5;
                            break;
                        case 2:
                            arcLoaderConfig.speed = 10;
                            break;
                    }
                }
            }
            if (attr == R.styleable.SimpleArcLoader_arc_line_width) {
                int strokeW = (int) typedArrayRead.getDimension(attr, 5);
                arcLoaderConfig.strokeWidth = strokeW;
            }
            if (attr == R.styleable.SimpleArcLoader_arc_view_size) {
                int finalSz = (int) typedArrayRead.getDimension(attr,
                        getContext().getResources().getDimension(R.dimen.default_arcSize));
                arcLoaderConfig.size = finalSz;
            }
        }
        typedArrayRead.recycle();
        arcDrawable = new ArcDrawable(arcLoaderConfig, this);
        setBackgroundDrawable(arcDrawable);
        // The animation runs as soon as the view is created, without a separate start call.
        start();
    }

    @Override
    public final boolean isRunning() {
        // Reports false both when there is no drawable and when the drawable is not running.
        return arcDrawable != null && arcDrawable.running;
    }

    @Override
    public final void start() {
        if (arcDrawable != null) {
            arcDrawable.start();
        }
    }

    @Override
    public final void stop() {
        if (arcDrawable != null) {
            arcDrawable.stop();
        }
    }
}
