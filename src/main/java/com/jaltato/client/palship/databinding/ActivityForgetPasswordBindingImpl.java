/*
 * Connects a ForgetPasswordModel to the forgot-password screen. The model's email fills the email
 * field, its email error flag turns error display on or off for the TextInputLayout, and its reset
 * flag enables the reset button. Edits in the email field are written back through setEmail, and a
 * click on the reset button calls onResetClick when a model is set. In mDirtyFlags, bit 0x1 marks
 * a model change and 0x2 a full invalidation. Values are pushed on either bit, while the click
 * listener and text watcher are attached only on a 0x2 pass, which the constructor's invalidateAll
 * provides.
 */
package com.jaltato.client.palship.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltato.client.palship.R;

/**
 * Implements OnClickListener.Listener so that mCallback3's clicks are delivered to
 * _internalCallbackOnClick.
 */
public class ActivityForgetPasswordBindingImpl extends ActivityForgetPasswordBinding implements com.jaltato.client.palship.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four id-only views, the logo and three text views, to slots 4 to 7. Slot 0 is the root
     * and slots 1 to 3 are the bound views.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appcompat_img_view_logo_forget_password_screen_activity, 4);
        sViewsWithIds.put(R.id.appcompat_txt_view_register_forget_password_activity, 5);
        sViewsWithIds.put(R.id.appcompat_txt_view_register_details_forget_password_activity, 6);
        sViewsWithIds.put(R.id.appcompat_txt_view_have_code_forget_password_activity, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Click listener for the reset button, created with source id 1.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback3;

    /**
     * mapBindings fills an 8-slot array from view tags and sViewsWithIds before the private
     * constructor casts each slot in the order the parent constructor expects.
     */
    public ActivityForgetPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityForgetPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            );
        // Clears the tags that mapBindings used to find the bound views.
        this.appcompatBtnResetForgetPasswordActivity.setTag(null);
        this.appcompatEditTextInputEmailForgetPasswordActivity.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textInputLayoutUserNameForgetPasswordActivity.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.jaltato.client.palship.generated.callback.OnClickListener(this, 1);
        // Needed so that the first pass sets bit 0x2 and attaches the click listener and text
        // watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so it replaces the all-ones starting value and any
                // pending 0x1. The 0x3 test still pushes values.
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
        // Only variable id 6 is accepted; other ids return false and store nothing.
        if (6 == variableId) {
            setViewModel((com.jaltato.client.palship.models.ForgetPasswordModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.jaltato.client.palship.models.ForgetPasswordModel ViewModel) {
        // Moves observation in slot 0 from any previous model to this one.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.jaltato.client.palship.models.ForgetPasswordModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.jaltato.client.palship.models.ForgetPasswordModel ViewModel, int fieldId) {
        // Only a fieldId 0 notification marks the binding dirty; any other field id returns false.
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
        // Takes a snapshot of the flags and clears them under the lock, so a change during the
        // pass schedules another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelEmail = null;
        boolean viewModelResetEnabled = false;
        boolean viewModelEmailErrorEnabled = false;
        com.jaltato.client.palship.models.ForgetPasswordModel viewModel = mViewModel;

        // With a null model, the email is set to null, the button is disabled and error display is
        // turned off.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                    // read viewModel.resetEnabled
                    viewModelResetEnabled = viewModel.isResetEnabled();
                    // read viewModel.emailErrorEnabled
                    viewModelEmailErrorEnabled = viewModel.isEmailErrorEnabled();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.appcompatBtnResetForgetPasswordActivity.setEnabled(viewModelResetEnabled);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputEmailForgetPasswordActivity, viewModelEmail);
            this.textInputLayoutUserNameForgetPasswordActivity.setErrorEnabled(viewModelEmailErrorEnabled);
        }
        // Example: after invalidateAll, dirtyFlags is 0x2, so both the value block (0x2 & 0x3 is
        // 2) and this listener block run.
        if ((dirtyFlags & 0x2L) != 0) {

            this.appcompatBtnResetForgetPasswordActivity.setOnClickListener(mCallback3);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputEmailForgetPasswordActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputEmailForgetPasswordActivityandroidTextAttrChanged);
        }
    }
    /**
     * The model is read when the click happens, and the click is ignored while it is null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.jaltato.client.palship.models.ForgetPasswordModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onResetClick();
        }
    }
    /**
     * Runs on each email text change and passes the field's current text to setEmail, keeping the
     * model in step with the field. The text is dropped when no model is set.
     */
    private androidx.databinding.InverseBindingListener appcompatEditTextInputEmailForgetPasswordActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email
            //         is viewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputEmailForgetPasswordActivity);
            // viewModel
            com.jaltato.client.palship.models.ForgetPasswordModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
