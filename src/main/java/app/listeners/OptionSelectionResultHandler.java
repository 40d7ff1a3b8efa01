package app.listeners;

import com.solrino.android.Activity.OptionSelectionActivity;

import tasks.ResultCallback;

/**
 * The result value is ignored; any callback just closes the progress dialog.
 */
public final class OptionSelectionResultHandler implements ResultCallback {

   public final OptionSelectionActivity activity;
   
   @Override
   public void onResult(Object result) {
      activity.progressDialog.dismiss();
   }
   
   public OptionSelectionResultHandler(OptionSelectionActivity activity) {
      super();

      this.activity = activity;
   }   
}
