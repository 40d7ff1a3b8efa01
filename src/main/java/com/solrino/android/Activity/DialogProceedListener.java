/*
 * Click listener that also just dismisses its dialog; OptionSelectionActivity puts it on the info
 * dialog's proceed button.
 */
package com.solrino.android.Activity;

import android.app.Dialog;
import android.view.View;

public final class DialogProceedListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogProceedListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
