/*
 * Part of the payment SDK stand-in (billing): the card entry form.
 */
package util;

public class CardForm {

    public interface Listener {
    }
}
