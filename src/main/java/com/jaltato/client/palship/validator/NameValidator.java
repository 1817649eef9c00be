/*
 * Passes whenever the caller reports the name as not empty.
 */
package com.jaltato.client.palship.validator;

public class NameValidator {

    public boolean isValid(boolean isEmpty) {
        return !isEmpty;
    }

}
