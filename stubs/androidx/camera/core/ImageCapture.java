/*
 * Part of the CameraX stand-in: the capture use case. Once bound, takePicture writes a plain solid
 * JPEG (dark for the back camera, light for the front one) to the given file on a background
 * thread and calls back on the given executor; unbound, it reports an error.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

public class ImageCapture {
    public Camera camera;

    public static class OutputFileOptions {
        public final File file;

        public OutputFileOptions(File file) {
            this.file = file;
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved(File file);

        void onError(Exception exception);
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        final Camera bound = camera;
        final File file = options.file;
        new Thread(() -> {
            try {
                if (bound == null) {
                    throw new IllegalStateException("Not bound to a camera");
                }
                Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(bound.selector.lensFacing == CameraSelector.LENS_FACING_BACK ? Color.DKGRAY : Color.LTGRAY);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                executor.execute(() -> callback.onImageSaved(file));
            } catch (Exception e) {
                // Failures reach onError as the plain exception, where CameraX passes an
                // ImageCaptureException.
                executor.execute(() -> callback.onError(e));
            }
        }).start();
    }
}
