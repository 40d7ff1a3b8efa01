package callbacks;

import android.content.Intent;
import android.view.View;

import adapters.SelectedPhotosAdapter;

import com.solrino.android.Activity.CameraScreenActivity;
import com.solrino.android.Activity.OptionSelectionActivity;
import com.solrino.android.Model.SelectedPhotosModel;
import com.solrino.android.R;

import java.io.File;

/**
 * Photo grid listener of the option screen (action 5): code 1 deletes the photo's file and row and
 * updates the total; any other code opens the camera while fewer than 4 photos are stored.
 */
public final class CallbackDispatcher implements SelectedPhotosAdapter.ItemActionListener {
   public final int action;

   public final OptionSelectionActivity activity;

   public CallbackDispatcher(int action, OptionSelectionActivity activity) {
      super();

      this.action = action;
      this.activity = activity;
   }

   /**
    * Code 1 comes only from photo rows, never from the add cell at position 0.
    */
   @Override
   public void onItemAction(int position, View view, int code) {
      if (code == 1) {
         SelectedPhotosModel photo = activity.photoItems.get(position);
         // The file goes first, then the database row, then the list entry. The result of the file
         // delete is not checked.
         new File(photo.getPhoto_absolute_path()).delete();
         activity.photoDatabase.deletePhoto(photo.getPhoto_id());
         activity.selectedPhotosAdapter.photoList.remove(position);
         // Every row is rebound, so the remaining photos move up and later taps report their new
         // positions.
         activity.selectedPhotosAdapter.notifyDataSetChanged();
         activity.updateTotal(activity.selectedCharge);
      }
      else if (activity.photoDatabase.getPhotos().getCount() < 4) {
         activity.startActivity(new Intent(activity, CameraScreenActivity.class));
         activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
      }
      else {
         activity.prefs.showMessage("Maximum 4 photos are allowed");
      }
   }
}
