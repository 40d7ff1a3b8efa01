/*
 * Stand-in for CameraX's camera provider (the camera device cannot be had here): one provider per
 * process, handed out as a future, that binds a preview and a capture use case to a camera.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Color;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public class ProcessCameraProvider {
    public static ProcessCameraProvider instance;

    public Preview preview;
    public ImageCapture imageCapture;

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessCameraProvider();
        }
        return Futures.immediateFuture(instance);
    }

    /**
     * The owner is ignored; CameraX would also stop the camera when the owner's lifecycle stops.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, Preview preview, ImageCapture imageCapture) {
        Camera camera = new Camera(selector);
        this.preview = preview;
        this.imageCapture = imageCapture;
        imageCapture.camera = camera;
        if (preview.previewView != null) {
            preview.previewView.show(preview, selector.lensFacing == CameraSelector.LENS_FACING_BACK ? Color.DKGRAY : Color.LTGRAY);
        }
        return camera;
    }

    public void unbindAll() {
        if (imageCapture != null) {
            imageCapture.camera = null;
        }
        preview = null;
        imageCapture = null;
    }
}
