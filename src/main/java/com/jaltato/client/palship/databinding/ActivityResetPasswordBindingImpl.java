/*
 * Keeps a NewPasswordViewModel and the reset-password views in step through one dirty-flag word:
 * bit 0x1 marks a model change and bit 0x2 marks a full rebind. Setting the model, or a
 * whole-object change sent by it, sets 0x1 and leads to a rebind. executeBindings then takes and
 * clears the flags under the lock and pushes the model's values into the views. Password edits
 * flow back through an inverse listener, and button clicks reach the model through callback 1.
 */
package com.jaltato.client.palship.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the reset-password layout to a NewPasswordViewModel: two-way new password text, one-way
 * update-enabled and error flags, and the update button's click.
 */
public class ActivityResetPasswordBindingImpl extends ActivityResetPasswordBinding implements com.jaltato.client.palship.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts, so mapBindings has none to bind.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every view with an id also has a binding expression, so none is looked up by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * One listener object serves the update button; its id 1 comes back as sourceId in
     * _internalCallbackOnClick.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback5;

    public ActivityResetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the array size: the root and the views tagged binding_1 to binding_3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityResetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields: only slot 0, the view model, is watched. The
        // casts follow the binding_N tags: slot 3 is the button, slot 2 the edit text and slot 1
        // the input layout.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            );
        // Clearing the tag drops the binding_N marker that let mapBindings find this view.
        this.appcompatBtnUpdatePasswordResetPasswordActivity.setTag(null);
        this.appcompatEditTextInputNewPasswordResetPasswordActivity.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textInputLayoutNewPasswordResetPasswordActivity.setTag(null);
        // Stores this binding on the root view so it can later be fetched from that view.
        setRootTag(root);
        // listeners
        mCallback5 = new com.jaltato.client.palship.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones start value of mDirtyFlags with 0x2 and schedules the first pass,
        // which fills the views and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped; no change is lost, because
                // 0x2 alone triggers the same reads in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any change until executeBindings clears the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 4 is the only one handled. Other ids return false and change nothing.
        if (4 == variableId) {
            setResetPasswordViewModel((com.jaltato.client.palship.models.NewPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setResetPasswordViewModel(@Nullable com.jaltato.client.palship.models.NewPasswordViewModel ResetPasswordViewModel) {
        // Moves the observation in slot 0 from the old model to this one, so that later change
        // notices arrive at onFieldChange with local id 0; null only unregisters.
        updateRegistration(0, ResetPasswordViewModel);
        this.mResetPasswordViewModel = ResetPasswordViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Id 4 is the same id setVariable accepts.
        notifyPropertyChanged(4);
        // Schedules executeBindings rather than running it now, so several changes in a row can be
        // applied in one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is only ever registered with the view model, so the object here is one.
                return onChangeResetPasswordViewModel((com.jaltato.client.palship.models.NewPasswordViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeResetPasswordViewModel(com.jaltato.client.palship.models.NewPasswordViewModel ResetPasswordViewModel, int fieldId) {
        // Only field id 0, a whole-object change, marks the binding dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true asks the base class for a rebind; any other field id returns false,
            // and the views keep their values.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under one lock means a change that arrives during this pass
            // sets fresh bits and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String resetPasswordViewModelNewPassword = null;
        boolean resetPasswordViewModelNewPasswordErrorEnabled = false;
        boolean resetPasswordViewModelUpdatePasswordButtonEnabledButtonEnabled = false;
        com.jaltato.client.palship.models.NewPasswordViewModel resetPasswordViewModel = mResetPasswordViewModel;

        // Passes for 0x1 after setResetPasswordViewModel, 0x2 after invalidateAll, or 0x3 for
        // both.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no model the password stays empty, update is disabled and the error is off.
                if (resetPasswordViewModel != null) {
                    // read resetPasswordViewModel.newPassword
                    resetPasswordViewModelNewPassword = resetPasswordViewModel.getNewPassword();
                    // read resetPasswordViewModel.newPasswordErrorEnabled
                    resetPasswordViewModelNewPasswordErrorEnabled = resetPasswordViewModel.isNewPasswordErrorEnabled();
                    // read resetPasswordViewModel.updatePasswordButtonEnabledButtonEnabled
                    resetPasswordViewModelUpdatePasswordButtonEnabledButtonEnabled = resetPasswordViewModel.isUpdatePasswordButtonEnabledButtonEnabled();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.appcompatBtnUpdatePasswordResetPasswordActivity.setEnabled(resetPasswordViewModelUpdatePasswordButtonEnabledButtonEnabled);
            // The adapter compares against the current text first, so text the watcher just sent
            // to the model does not reset the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputNewPasswordResetPasswordActivity, resetPasswordViewModelNewPassword);
            this.textInputLayoutNewPasswordResetPasswordActivity.setErrorEnabled(resetPasswordViewModelNewPasswordErrorEnabled);
        }
        // Only passes after invalidateAll carry 0x2, so the listener and watcher are not attached
        // again on each model change.
        if ((dirtyFlags & 0x2L) != 0) {

            this.appcompatBtnUpdatePasswordResetPasswordActivity.setOnClickListener(mCallback5);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputNewPasswordResetPasswordActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputNewPasswordResetPasswordActivityandroidTextAttrChanged);
        }
    }
    /**
     * sourceId is not checked, since callback 1 is the only one this binding creates.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // resetPasswordViewModel
        com.jaltato.client.palship.models.NewPasswordViewModel resetPasswordViewModel = mResetPasswordViewModel;
        // resetPasswordViewModel != null
        boolean resetPasswordViewModelJavaLangObjectNull = false;



        resetPasswordViewModelJavaLangObjectNull = (resetPasswordViewModel) != (null);
        if (resetPasswordViewModelJavaLangObjectNull) {




            // Reached only when a model is set; a click with none does nothing.
            resetPasswordViewModel.onButtonUpdatePasswordClick();
        }
    }
    /**
     * Copies the password field's text into setNewPassword. The edit is dropped while no model is
     * set.
     */
    private androidx.databinding.InverseBindingListener appcompatEditTextInputNewPasswordResetPasswordActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of resetPasswordViewModel.newPassword
            //         is resetPasswordViewModel.setNewPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputNewPasswordResetPasswordActivity);
            // resetPasswordViewModel
            com.jaltato.client.palship.models.NewPasswordViewModel resetPasswordViewModel = mResetPasswordViewModel;
            // resetPasswordViewModel != null
            boolean resetPasswordViewModelJavaLangObjectNull = false;



            resetPasswordViewModelJavaLangObjectNull = (resetPasswordViewModel) != (null);
            if (resetPasswordViewModelJavaLangObjectNull) {




                // If the setter sends a whole-object change, the next pass pushes the same text
                // back, and the adapter leaves the field alone.
                resetPasswordViewModel.setNewPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): resetPasswordViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
