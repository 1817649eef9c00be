/*
 * Connects an EditProfileViewModel to the edit-profile screen in both directions. Values and flags
 * read from the model fill five text fields, turn error display on or off for five
 * TextInputLayouts and enable the update button. Text typed into each field is written back
 * through the matching setter, and a button click calls onUpdateUserButtonClick. Two bits in
 * mDirtyFlags drive the work: 0x1 is set when the model is replaced or reports a change, and 0x2
 * is set by invalidateAll. Values are pushed on either bit, but text watchers and the click
 * listener are attached only on a 0x2 pass, so invalidateAll must run once, as the constructor
 * does, before edits or clicks reach the model.
 */
package com.jaltato.client.palship.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltato.client.palship.R;

/**
 * Implements OnClickListener.Listener so that the click callback created in the constructor is
 * delivered to _internalCallbackOnClick.
 */
public class ActivityEditUserProfileBindingImpl extends ActivityEditUserProfileBinding implements com.jaltato.client.palship.generated.callback.OnClickListener.Listener {

    /**
     * This layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have an id but no binding expression to slots 12 to 14 of the
     * bindings array. Slot 0 is the root and slots 1 to 11 are the tagged bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.relative_layout_toolbar_edit_profile_activity, 12);
        sViewsWithIds.put(R.id.appcompat_text_view_title_toolbar_edit_profile_activity, 13);
        sViewsWithIds.put(R.id.linear_layout_user_info_components_edit_profile_activity, 14);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The single click listener for the update button. The 1 passed when it is created comes back
     * as sourceId, which _internalCallbackOnClick does not check because there is only one source.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback4;

    /**
     * mapBindings walks the root view's hierarchy and fills a 15-slot array, using view tags and
     * the sViewsWithIds table; the private constructor then casts each slot.
     */
    public ActivityEditUserProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityEditUserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed objects and matches the single registration slot 0 used
        // for the view model. The order of the casts must follow the parent constructor's
        // parameters; for example, slot 10 is the confirmation-password field and slot 11 is the
        // button.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatEditText) bindings[10]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[8]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            );
        // Clears the tags that mapBindings used to find these bound views.
        this.appcompatEditTextInputConfirmationPsswordEditProfileActivity.setTag(null);
        this.appcompatEditTextInputEmailEditProfileActivity.setTag(null);
        this.appcompatEditTextInputNameEditProfileActivity.setTag(null);
        this.appcompatEditTextInputPasswordEditProfileActivity.setTag(null);
        this.appcompatEditTextInputPhoneEditProfileActivity.setTag(null);
        this.btnRegisterEditProfileActivity.setTag(null);
        // The parent constructor does not take slot 0, the root ScrollView, so it is kept in this
        // class.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textInputLayoutConfirmationPasswordEditProfileActivity.setTag(null);
        this.textInputLayoutEmailEditProfileActivity.setTag(null);
        this.textInputLayoutNameEditProfileActivity.setTag(null);
        this.textInputLayoutPasswordEditProfileActivity.setTag(null);
        this.textInputLayoutPhoneEditProfileActivity.setTag(null);
        // Stores this binding on the root view so that it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback4 = new com.jaltato.client.palship.generated.callback.OnClickListener(this, 1);
        // Without this first full invalidation no text watcher or click listener would ever be
        // attached, because those are set only when bit 0x2 is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing, so a pending 0x1 is dropped. Nothing is lost,
                // because 0x2 also passes the 0x3 test in executeBindings. It also replaces the
                // all-ones starting value of the field.
                mDirtyFlags = 0x2L;
        }
        // Schedules a pass of executeBindings instead of running it inline.
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is waiting for executeBindings, including the all-ones
     * starting value before the constructor's invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 1. Any other id returns false and stores nothing. An object of the
     * wrong type for id 1 fails at the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setEditUserProfileViewModel((com.jaltato.client.palship.models.EditProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEditUserProfileViewModel(@Nullable com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel) {
        // Moves observation in slot 0 to the new model and drops the old one, so only the current
        // model's notifications reach onFieldChange. A null model simply ends observation.
        updateRegistration(0, EditUserProfileViewModel);
        this.mEditUserProfileViewModel = EditUserProfileViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its variable 1 has changed.
        notifyPropertyChanged(1);
        // The 0x1 bit makes the next pass push the new model's values without attaching the
        // listeners again.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; a change from any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeEditUserProfileViewModel((com.jaltato.client.palship.models.EditProfileViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEditUserProfileViewModel(com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel, int fieldId) {
        // Only fieldId 0 marks the binding dirty. A notification from the model under any other
        // field id returns false and leaves the views as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. A change that arrives
        // during this pass sets fresh bits and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isPasswordErrorEnabled = false;
        java.lang.String confirmPassword = null;
        java.lang.String email = null;
        boolean isConfirmPasswordErrorEnabled = false;
        boolean isEmailErrorEnabled = false;
        java.lang.String fullName = null;
        java.lang.String password = null;
        // Reads the model field once, so every value in this pass comes from the same object even
        // if setEditUserProfileViewModel runs at the same time.
        com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel = mEditUserProfileViewModel;
        boolean isPhoneErrorEnabled = false;
        java.lang.String mobileNumber = null;
        boolean isNameErrorEnabled = false;
        boolean isUpdateProfileButtonEnabled = false;

        // Example: after setEditUserProfileViewModel, dirtyFlags is 0x1 and 0x1 & 0x3 is 1, so
        // values are read. The block that attaches listeners is skipped because 0x1 & 0x2 is 0.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the defaults stay in place: null for each string and false for
                // each flag.
                if (EditUserProfileViewModel != null) {
                    // read EditUserProfileViewModel.isPasswordErrorEnabled
                    isPasswordErrorEnabled = EditUserProfileViewModel.isPasswordErrorEnabled();
                    // read EditUserProfileViewModel.isNameErrorEnabled
                    isNameErrorEnabled = EditUserProfileViewModel.isNameErrorEnabled();
                    // read EditUserProfileViewModel.fullName
                    fullName = EditUserProfileViewModel.getFullName();
                    // read EditUserProfileViewModel.isPhoneErrorEnabled
                    isPhoneErrorEnabled = EditUserProfileViewModel.isPhoneErrorEnabled();
                    // read EditUserProfileViewModel.mobileNumber
                    mobileNumber = EditUserProfileViewModel.getMobileNumber();
                    // read EditUserProfileViewModel.isUpdateProfileButtonEnabled
                    isUpdateProfileButtonEnabled = EditUserProfileViewModel.isUpdateProfileButtonEnabled();
                    // read EditUserProfileViewModel.email
                    email = EditUserProfileViewModel.getEmail();
                    // read EditUserProfileViewModel.password
                    password = EditUserProfileViewModel.getPassword();
                    // read EditUserProfileViewModel.confirmPassword
                    confirmPassword = EditUserProfileViewModel.getConfirmPassword();
                    // read EditUserProfileViewModel.isConfirmPasswordErrorEnabled
                    isConfirmPasswordErrorEnabled = EditUserProfileViewModel.isConfirmPasswordErrorEnabled();
                    // read EditUserProfileViewModel.isEmailErrorEnabled
                    isEmailErrorEnabled = EditUserProfileViewModel.isEmailErrorEnabled();
                }
        }
        // Pushes the snapshot into the views. With a null model this empties the five fields,
        // turns off their error display and disables the button.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputConfirmationPsswordEditProfileActivity, confirmPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputEmailEditProfileActivity, email);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputNameEditProfileActivity, fullName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputPasswordEditProfileActivity, password);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputPhoneEditProfileActivity, mobileNumber);
            this.btnRegisterEditProfileActivity.setEnabled(isUpdateProfileButtonEnabled);
            this.textInputLayoutConfirmationPasswordEditProfileActivity.setErrorEnabled(isConfirmPasswordErrorEnabled);
            this.textInputLayoutEmailEditProfileActivity.setErrorEnabled(isEmailErrorEnabled);
            this.textInputLayoutNameEditProfileActivity.setErrorEnabled(isNameErrorEnabled);
            this.textInputLayoutPasswordEditProfileActivity.setErrorEnabled(isPasswordErrorEnabled);
            this.textInputLayoutPhoneEditProfileActivity.setErrorEnabled(isPhoneErrorEnabled);
        }
        // True only after invalidateAll. Each field gets its InverseBindingListener as the
        // text-change hook, and the button gets mCallback4. These stay attached between passes, so
        // later 0x1 passes do not need to repeat this.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputConfirmationPsswordEditProfileActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputConfirmationPsswordEditProfileActivityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputEmailEditProfileActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputEmailEditProfileActivityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputNameEditProfileActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputNameEditProfileActivityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputPasswordEditProfileActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputPasswordEditProfileActivityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputPhoneEditProfileActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputPhoneEditProfileActivityandroidTextAttrChanged);
            this.btnRegisterEditProfileActivity.setOnClickListener(mCallback4);
        }
    }
    /**
     * Runs when the button is clicked through mCallback4. The model is read at click time, so a
     * model set later is used, and the click does nothing while no model is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // editUserProfileViewModel
        com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel = mEditUserProfileViewModel;
        // editUserProfileViewModel != null
        boolean EditUserProfileViewModelJavaLangObjectNull = false;



        EditUserProfileViewModelJavaLangObjectNull = (EditUserProfileViewModel) != (null);
        if (EditUserProfileViewModelJavaLangObjectNull) {




            EditUserProfileViewModel.onUpdateUserButtonClick();
        }
    }
    /**
     * Runs on each text change in the confirmation-password field. It reads the current text as a
     * String and passes it to setConfirmPassword, so the model follows what the user types. The
     * text is dropped if no model is set.
     */
    private androidx.databinding.InverseBindingListener appcompatEditTextInputConfirmationPsswordEditProfileActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of editUserProfileViewModel.confirmPassword
            //         is editUserProfileViewModel.setConfirmPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputConfirmationPsswordEditProfileActivity);
            // editUserProfileViewModel != null
            boolean editUserProfileViewModelJavaLangObjectNull = false;
            // editUserProfileViewModel
            com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel = mEditUserProfileViewModel;



            editUserProfileViewModelJavaLangObjectNull = (EditUserProfileViewModel) != (null);
            if (editUserProfileViewModelJavaLangObjectNull) {



                EditUserProfileViewModel.setConfirmPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for the email field, writing through setEmail.
     */
    private androidx.databinding.InverseBindingListener appcompatEditTextInputEmailEditProfileActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of editUserProfileViewModel.email
            //         is editUserProfileViewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputEmailEditProfileActivity);
            // editUserProfileViewModel != null
            boolean editUserProfileViewModelJavaLangObjectNull = false;
            // editUserProfileViewModel
            com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel = mEditUserProfileViewModel;



            editUserProfileViewModelJavaLangObjectNull = (EditUserProfileViewModel) != (null);
            if (editUserProfileViewModelJavaLangObjectNull) {



                EditUserProfileViewModel.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for the name field, writing through setFullName.
     */
    private androidx.databinding.InverseBindingListener appcompatEditTextInputNameEditProfileActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of editUserProfileViewModel.fullName
            //         is editUserProfileViewModel.setFullName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputNameEditProfileActivity);
            // editUserProfileViewModel != null
            boolean editUserProfileViewModelJavaLangObjectNull = false;
            // editUserProfileViewModel
            com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel = mEditUserProfileViewModel;



            editUserProfileViewModelJavaLangObjectNull = (EditUserProfileViewModel) != (null);
            if (editUserProfileViewModelJavaLangObjectNull) {



                EditUserProfileViewModel.setFullName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for the password field, writing through setPassword.
     */
    private androidx.databinding.InverseBindingListener appcompatEditTextInputPasswordEditProfileActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of editUserProfileViewModel.password
            //         is editUserProfileViewModel.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputPasswordEditProfileActivity);
            // editUserProfileViewModel != null
            boolean editUserProfileViewModelJavaLangObjectNull = false;
            // editUserProfileViewModel
            com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel = mEditUserProfileViewModel;



            editUserProfileViewModelJavaLangObjectNull = (EditUserProfileViewModel) != (null);
            if (editUserProfileViewModelJavaLangObjectNull) {



                EditUserProfileViewModel.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern for the phone field, writing through setMobileNumber.
     */
    private androidx.databinding.InverseBindingListener appcompatEditTextInputPhoneEditProfileActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of editUserProfileViewModel.mobileNumber
            //         is editUserProfileViewModel.setMobileNumber((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputPhoneEditProfileActivity);
            // editUserProfileViewModel != null
            boolean editUserProfileViewModelJavaLangObjectNull = false;
            // editUserProfileViewModel
            com.jaltato.client.palship.models.EditProfileViewModel EditUserProfileViewModel = mEditUserProfileViewModel;



            editUserProfileViewModelJavaLangObjectNull = (EditUserProfileViewModel) != (null);
            if (editUserProfileViewModelJavaLangObjectNull) {



                EditUserProfileViewModel.setMobileNumber(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
