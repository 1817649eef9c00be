/*
 * Fails when the caller reports the field empty; otherwise the whole text must match the email
 * pattern.
 */
package com.jaltato.client.palship.validator;

import androidx.core.util.PatternsCompat;

public class EmailValidator {

    public boolean isValid(CharSequence s, boolean isEmpty) {
        return !isEmpty && PatternsCompat.EMAIL_ADDRESS.matcher(s.toString()).matches();
    }

}
