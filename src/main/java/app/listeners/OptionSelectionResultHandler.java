/*
 * Completion listener for an OptionSelectionActivity task. It dismisses the activity's loading
 * dialog once the task finishes, whether it succeeded or failed, and does not read the result.
 */
package app.listeners;

import com.solrino.android.Activity.OptionSelectionActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class OptionSelectionResultHandler implements OnCompleteListener<Boolean> {

   public final OptionSelectionActivity activity;
   
   @Override
   public void onComplete(Task<Boolean> result) {
      activity.loadingDialog.dismiss();
   }
   
   public OptionSelectionResultHandler(OptionSelectionActivity activity) {
      super();

      this.activity = activity;
   }   
}
