/*
 * Watches card form input and shows the Google Pay button only while isComplete reports true.
 * Otherwise the button is made INVISIBLE, so it keeps its place in the layout.
 */
package app.listeners;

import android.view.View;

import tasks.CardInput;
import tasks.InputListener;
import util.CardForm;

import com.solrino.android.Activity.CustomerDetailsCardActivity;

public final class CardVisibilityListener implements CardForm.Listener, InputListener {

   public final CustomerDetailsCardActivity activity;
   
   @Override
   public void onInputChanged(CardInput input) {
      boolean complete = input.isComplete();
      activity.googlePayButton.setVisibility(complete ? View.VISIBLE : View.INVISIBLE);
   }
   
   public CardVisibilityListener(CustomerDetailsCardActivity activity) {
      super();

      this.activity = activity;
   }
}
