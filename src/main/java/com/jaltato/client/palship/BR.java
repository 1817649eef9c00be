/*
 * Fixed integer ids for bindable variables: _all is 0, and each view-model name below has its own
 * distinct id from 1 to 6.
 */
package com.jaltato.client.palship;

public class BR {
    public static final int _all = 0;
    public static final int editUserProfileViewModel = 1;
    public static final int insertValidationViewModel = 2;
    public static final int loginViewModel = 3;
    public static final int resetPasswordViewModel = 4;
    public static final int userViewModel = 5;
    public static final int viewModel = 6;
}
