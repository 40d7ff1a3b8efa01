package handlers;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a button while it is pressed; the touch still goes on to the button's click listener.
 */
public final class ButtonTouchListener implements View.OnTouchListener {

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         view.setAlpha(0.5F);
      }
      else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
         // CANCEL also restores the alpha, so a touch slid off the button does not leave it
         // dimmed.
         view.setAlpha(1F);
      }
      // False leaves the event unconsumed, so the click listener still fires.
      return false;
   }
}
