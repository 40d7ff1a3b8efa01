/*
 * Part of the payment SDK stand-in (billing): what the card form holds.
 */
package tasks;

public class CardInput {
    public boolean complete;

    public boolean isComplete() {
        return complete;
    }
}
