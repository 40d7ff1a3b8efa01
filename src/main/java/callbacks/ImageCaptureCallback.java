package callbacks;

import androidx.camera.core.ImageCapture;

import com.solrino.android.Activity.CameraActivity;
import com.solrino.android.R;

import java.io.File;

/**
 * A saved capture is processed and recorded; a failed one is reported.
 */
public final class ImageCaptureCallback implements ImageCapture.OnImageSavedCallback {
   public final CameraActivity activity;

   public final File photoFile;

   public final int action;

   public ImageCaptureCallback(CameraActivity activity, File photoFile, int action) {
      super();

      this.activity = activity;
      this.photoFile = photoFile;
      this.action = action;
   }

   @Override
   public void onImageSaved(File file) {
      // The file given at construction is processed, not the file argument.
      CameraActivity.processCapturedImage(activity, photoFile);
   }

   @Override
   public void onError(Exception exception) {
      // Only a generic message is shown. The exception is neither logged nor passed on.
      activity.preferences.showMessage(activity.getString(R.string.error_capture_failed));
   }
}
