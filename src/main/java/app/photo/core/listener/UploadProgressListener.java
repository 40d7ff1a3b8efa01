package app.photo.core.listener;

import android.util.Log;

import app.photo.core.util.ProgressMultipartEntity;

import com.solrino.android.Activity.CustomerDetailsCardActivity;

/**
 * Logs how much of the order upload has been sent.
 */
public final class UploadProgressListener implements ProgressMultipartEntity.ProgressListener {
   public final CustomerDetailsCardActivity.SendOrderMailTask task;

   public UploadProgressListener(CustomerDetailsCardActivity.SendOrderMailTask task) {
      super();

      this.task = task;
   }

   @Override
   public void transferred(long bytes) {
      // bytes is the running total sent so far, not the size of the latest write. It is called on
      // the uploading thread.
      Log.d("order_upload", bytes + " bytes sent");
   }
}
