/*
 * Drops non-digits, then needs 6 to 15 digits for phones, else 4 to 100; "(555) 123-4567" keeps
 * 10.
 */
package com.jaltato.client.palship.validator;

public class NumberValidator {

    public boolean isValid(CharSequence s, boolean isEmpty, boolean isPhone) {
        return isPhone ? !isEmpty && s.toString().replaceAll("[^\\d]", "").matches("^[0-9]{6,15}$") : !isEmpty && s.toString().replaceAll("[^\\d]", "").matches("^[0-9]{4,100}$");
    }

}
