/*
 * Consumes the path of a saved camera image. An empty path signals that saving failed, and a
 * message is shown. Otherwise the file is announced to the media scanner, its path is stored under
 * bitmap_image_absolute_path, and saveImageRecord is called with the file.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;

import com.solrino.android.Activity.CameraScreenActivity;

import io.reactivex.functions.Consumer;

import java.io.File;

public final class ImageSaveResultHandler implements Consumer<String> {
   public final CameraScreenActivity activity;
   
   @Override
   public void accept(String imagePath) {
      
      if (imagePath.isEmpty()) {
         activity.preferences.showMessage("Save image file failed :(");
      }
      else {
         try {
            // Let the media scanner pick up the saved image
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            File file = new File(imagePath);
            // Uri.fromFile gives a file: URI for the absolute path, which the scan broadcast
            // carries as its data.
            intent.setData(Uri.fromFile(file));
            activity.sendBroadcast(intent);
            activity.preferences.putString("bitmap_image_absolute_path", imagePath);
            activity.saveImageRecord(file);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public ImageSaveResultHandler(CameraScreenActivity activity) {
      super();

      this.activity = activity;
   }
}
