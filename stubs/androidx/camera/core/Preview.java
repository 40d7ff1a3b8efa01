/*
 * Part of the CameraX stand-in: the preview use case, shown in a PreviewView once bound.
 */
package androidx.camera.core;

import androidx.camera.view.PreviewView;

public class Preview {
    public PreviewView previewView;

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }
}
