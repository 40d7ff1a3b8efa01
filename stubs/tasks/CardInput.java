/*
 * Part of the payment SDK stand-in (billing): what the card form holds. Complete means a card
 * number of 13 to 19 digits that passes the Luhn check, an expiry MM/YY with a month from 01 to 12,
 * and a CVC of 3 or 4 digits.
 */
package tasks;

public class CardInput {
    public final String number;
    public final String expiry;
    public final String cvc;

    public CardInput(String number, String expiry, String cvc) {
        this.number = number.replace(" ", "");
        this.expiry = expiry;
        this.cvc = cvc;
    }

    public boolean isComplete() {
        if (!number.matches("\\d{13,19}") || !expiry.matches("(0[1-9]|1[0-2])/\\d{2}") || !cvc.matches("\\d{3,4}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
