/*
 * Part of the CameraX stand-in (the camera device cannot be had here): the preview view. It shows
 * no picture; while a preview is bound it is filled with the colour of the bound camera.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    public Preview preview;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(Preview preview, int color) {
        this.preview = preview;
        setBackgroundColor(color);
    }
}
