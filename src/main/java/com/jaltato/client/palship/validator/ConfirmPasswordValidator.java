/*
 * Accepts a confirmation only if it is 6 to 15 characters and equals the original.
 */
package com.jaltato.client.palship.validator;

public class ConfirmPasswordValidator {

    public boolean isValid(String password, String originalPassword) {
        return !password.isEmpty()
                && password.length() >= 6
                && password.length() <= 15
                && password.equals(originalPassword);
    }

}
