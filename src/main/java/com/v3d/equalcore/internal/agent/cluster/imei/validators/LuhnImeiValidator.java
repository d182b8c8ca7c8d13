/*
 * Luhn check on the reversed string. Every second digit from the right is doubled, and 9 is taken
 * off any double above 9. The total must be a multiple of 10.
 */
package com.v3d.equalcore.internal.agent.cluster.imei.validators;

public final class LuhnImeiValidator extends ImeiValidator {

    @Override
    public boolean isValid(String imei) {
        String reverse = new StringBuffer(imei).reverse().toString();

        int sum = 0;
        boolean alternate = false;

        for (int i = 0; i < reverse.length(); i++) {
            int digit = Character.digit(reverse.charAt(i), 10);
            if(alternate) {
                digit *= 2;
                // Doubling 7 gives 14, which becomes 5, the sum of its digits 1 and 4.
                if(digit > 9) digit -= 9;
            }
            sum += digit;
            alternate = !alternate;
        }

        return (sum % 10) == 0;
    }

}
