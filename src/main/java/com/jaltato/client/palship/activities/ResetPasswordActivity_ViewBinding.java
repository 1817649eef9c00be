/*
 * Assigns ResetPasswordActivity's new-password input layout from its view id and copies the
 * invalid-password message from the resources of the source view's context. unbind releases the
 * activity and clears only the view field.
 */
package com.jaltato.client.palship.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.jaltato.client.palship.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    private ResetPasswordActivity target;

    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
        this.target = target;

        target.newPasswordTextInputLayout = Utils.findRequiredViewAsType(source, R.id.text_input_layout_new_password_reset_password_activity, "field 'newPasswordTextInputLayout'", TextInputLayout.class);

        // Resources come from the source view's context, so the text follows that context's
        // configuration at the moment of binding.
        Resources res = source.getContext().getResources();
        target.invalidPassword = res.getString(R.string.invalid_password_msg);
    }

    @Override
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // Nulling target first makes a repeated unbind throw rather than run twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // invalidPassword is left as is; it holds a string, not a view.
        target.newPasswordTextInputLayout = null;
    }
}
