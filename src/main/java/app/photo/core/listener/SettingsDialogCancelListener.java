package app.photo.core.listener;

import android.content.DialogInterface;

import com.solrino.android.Activity.BackCameraNewActivity;

/**
 * Without the permissions the camera cannot work, so cancelling closes the screen.
 */
public final class SettingsDialogCancelListener implements DialogInterface.OnClickListener {
   public final BackCameraNewActivity activity;

   public SettingsDialogCancelListener(BackCameraNewActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The which argument is ignored, so any button wired to this listener closes the screen.
      activity.finish();
   }
}
