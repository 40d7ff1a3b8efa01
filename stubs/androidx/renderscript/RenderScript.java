/*
 * Stand-in for androidx.renderscript.RenderScript (a renderer, not served as a plain library here):
 * the screens only create a context and never run a script.
 */
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    public final Context context;

    public RenderScript(Context context) {
        this.context = context;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context);
    }
}
