/*
 * Part of the payment SDK stand-in (billing): told when the card form's input changes.
 */
package tasks;

public interface InputListener {
    void onInputChanged(CardInput input);
}
