/*
 * Checks length only, requiring 4 to 15 characters inclusive.
 */
package com.jaltato.client.palship.validator;

public class PasswordValidator {

    public boolean isValid(CharSequence password) {
        return password.length() >= 4
                && password.length() <= 15;
    }

}
