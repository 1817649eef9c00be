package com.jaltato.client.palship.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltato.client.palship.R;

/**
 * Binds the login layout to a LoginViewModel: business name, email and password text both ways,
 * the three error toggles one way, and the login button's click. The error texts are set by the
 * activity itself when the view model reports a failure.
 */
public class ActivityLoginScreenBindingImpl extends ActivityLoginScreenBinding implements com.jaltato.client.palship.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, mapped to slots 8 to 12 of the bindings
     * array. Slots 0 to 7 hold the root and the views tagged binding_1 to binding_7.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appcompat_img_view_logo_login_screen_activity, 8);
        sViewsWithIds.put(R.id.relative_layout_login_layout_login_screen_activity, 9);
        sViewsWithIds.put(R.id.linear_layout_email_login_activity, 10);
        sViewsWithIds.put(R.id.linear_layout_passowrd_component_login_activity, 11);
        sViewsWithIds.put(R.id.appcompat_txt_view_password_forgot_login_activity, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;

    public ActivityLoginScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 13 is the array size, slots 0 to 12. Every index the private constructor reads must
        // stay below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityLoginScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed-object slots, used as slot 0 only.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            );
        // Clears the tags that were used to locate these views during mapping.
        this.appcompatButtonBtnLoginLoginScreenActivity.setTag(null);
        this.appcompatEditTextInputEmailLoginScreenActivity.setTag(null);
        this.appcompatEditTextInputPasswordLoginScreenActivity.setTag(null);
        this.appcompatEditTextInputSaasLoginScreenActivity.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textInputLayoutCompanyNameLoginScreenActivity.setTag(null);
        this.textInputLayoutPasswordLoginScreenActivity.setTag(null);
        this.textInputLayoutUserNameLoginScreenActivity.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.jaltato.client.palship.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones start value with 0x2, so the first pass fills the views and
        // attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the only one handled. Other ids return false and change nothing.
        if (3 == variableId) {
            setLoginViewModel((com.jaltato.client.palship.models.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginViewModel(@Nullable com.jaltato.client.palship.models.LoginViewModel LoginViewModel) {
        // Moves the subscription in slot 0 to the new model and sets only bit 0x1, so listeners
        // are not reattached.
        updateRegistration(0, LoginViewModel);
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoginViewModel((com.jaltato.client.palship.models.LoginViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginViewModel(com.jaltato.client.palship.models.LoginViewModel LoginViewModel, int fieldId) {
        // Only field id 0, the whole-object change notifyChange sends, marks the binding dirty.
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
        // Snapshot and clear under the lock, so a change arriving mid-pass schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String loginViewModelBusinessName = null;
        java.lang.String loginViewModelEmail = null;
        java.lang.String loginViewModelPassword = null;
        boolean loginViewModelCompanyNameErrorEnabled = false;
        boolean loginViewModelEmailErrorEnabled = false;
        boolean loginViewModelLoginPasswordErrorEnabled = false;
        com.jaltato.client.palship.models.LoginViewModel loginViewModel = mLoginViewModel;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no model the fields stay empty and all errors are off.
                if (loginViewModel != null) {
                    // read loginViewModel.businessName
                    loginViewModelBusinessName = loginViewModel.getBusinessName();
                    // read loginViewModel.email
                    loginViewModelEmail = loginViewModel.getEmail();
                    // read loginViewModel.password
                    loginViewModelPassword = loginViewModel.getPassword();
                    // read loginViewModel.companyNameErrorEnabled
                    loginViewModelCompanyNameErrorEnabled = loginViewModel.isCompanyNameErrorEnabled();
                    // read loginViewModel.emailErrorEnabled
                    loginViewModelEmailErrorEnabled = loginViewModel.isEmailErrorEnabled();
                    // read loginViewModel.loginPasswordErrorEnabled
                    loginViewModelLoginPasswordErrorEnabled = loginViewModel.isLoginPasswordErrorEnabled();
                }
        }
        // This setText adapter leaves a view alone when its text already matches, so the value a
        // text watcher just wrote back does not loop.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputEmailLoginScreenActivity, loginViewModelEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputPasswordLoginScreenActivity, loginViewModelPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputSaasLoginScreenActivity, loginViewModelBusinessName);
            this.textInputLayoutCompanyNameLoginScreenActivity.setErrorEnabled(loginViewModelCompanyNameErrorEnabled);
            this.textInputLayoutPasswordLoginScreenActivity.setErrorEnabled(loginViewModelLoginPasswordErrorEnabled);
            this.textInputLayoutUserNameLoginScreenActivity.setErrorEnabled(loginViewModelEmailErrorEnabled);
        }
        // Runs only after invalidateAll, so the click listener and text watchers are attached once.
        if ((dirtyFlags & 0x2L) != 0) {

            this.appcompatButtonBtnLoginLoginScreenActivity.setOnClickListener(mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputEmailLoginScreenActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputEmailLoginScreenActivityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputPasswordLoginScreenActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputPasswordLoginScreenActivityandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputSaasLoginScreenActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputSaasLoginScreenActivityandroidTextAttrChanged);
        }
    }
    /**
     * sourceId goes unchecked because this binding owns only callback 1. The click is dropped
     * while no model is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // loginViewModel
        com.jaltato.client.palship.models.LoginViewModel loginViewModel = mLoginViewModel;
        // loginViewModel != null
        boolean loginViewModelJavaLangObjectNull = false;



        loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
        if (loginViewModelJavaLangObjectNull) {




            loginViewModel.onLoginClick();
        }
    }
    /**
     * Each copies its field's current text into the matching view model setter. The edit is
     * dropped while no model is set.
     */
    private androidx.databinding.InverseBindingListener appcompatEditTextInputEmailLoginScreenActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.email
            //         is loginViewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputEmailLoginScreenActivity);
            // loginViewModel
            com.jaltato.client.palship.models.LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {




                loginViewModel.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener appcompatEditTextInputPasswordLoginScreenActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.password
            //         is loginViewModel.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputPasswordLoginScreenActivity);
            // loginViewModel
            com.jaltato.client.palship.models.LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {




                loginViewModel.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    private androidx.databinding.InverseBindingListener appcompatEditTextInputSaasLoginScreenActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of loginViewModel.businessName
            //         is loginViewModel.setBusinessName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputSaasLoginScreenActivity);
            // loginViewModel
            com.jaltato.client.palship.models.LoginViewModel loginViewModel = mLoginViewModel;
            // loginViewModel != null
            boolean loginViewModelJavaLangObjectNull = false;



            loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
            if (loginViewModelJavaLangObjectNull) {




                loginViewModel.setBusinessName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
