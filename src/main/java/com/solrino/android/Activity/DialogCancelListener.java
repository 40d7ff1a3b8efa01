/*
 * Click listener that closes the dialog it was built with; OptionSelectionActivity puts it on the
 * info dialog's cancel button.
 */
package com.solrino.android.Activity;

import android.app.Dialog;
import android.view.View;

public final class DialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
