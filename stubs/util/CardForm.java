/*
 * Part of the payment SDK stand-in (billing): the card entry form, three plain fields (number,
 * expiry MM/YY, CVC) that tell their listener whenever the input changes.
 */
package util;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import tasks.CardInput;
import tasks.InputListener;

public class CardForm extends LinearLayout {

    public interface Listener extends InputListener {
    }

    public final EditText numberField;
    public final EditText expiryField;
    public final EditText cvcField;
    public Listener listener;

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberField = addField(context, "Card number");
        expiryField = addField(context, "MM/YY");
        cvcField = addField(context, "CVC");
    }

    public EditText addField(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onInputChanged(getCardInput());
                }
            }
        });
        addView(field);
        return field;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public CardInput getCardInput() {
        return new CardInput(numberField.getText().toString(), expiryField.getText().toString(), cvcField.getText().toString());
    }
}
