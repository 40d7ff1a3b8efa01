package app.photo.core.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.solrino.android.Activity.BackCameraNewActivity;

/**
 * Opens the app's page in the system settings, where the refused permissions can be granted.
 */
public final class SettingsDialogConfirmListener implements DialogInterface.OnClickListener {
   public final BackCameraNewActivity activity;

   public SettingsDialogConfirmListener(BackCameraNewActivity activity) {
      super();

      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The package scheme with this app's package name opens its own details page, not the
      // general settings list. This activity stays open, so returning from settings lands back
      // here.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
      activity.startActivity(intent);
   }
}
