/*
 * Implements the validation-code binding, keeping the code field, the next button and the input
 * layout in step with an InsertValidationCodeViewModel in both directions. Setting the model, or
 * the model reporting a whole-object change, sets bits in mDirtyFlags and asks for a rebind;
 * executeBindings then takes and clears the bits under the object's lock and copies the model's
 * code, error state and button state into the views. Edits in the code field flow back through an
 * inverse listener into setVerificationCode, and clicks on the next button reach onButtonNextClick
 * through mCallback1. Both reverse paths read the model field once and do nothing while it is
 * null.
 */
package com.jaltato.client.palship.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaltato.client.palship.R;

public class ActivityInsertValidationCodeBindingImpl extends ActivityInsertValidationCodeBinding implements com.jaltato.client.palship.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts; the id table sends views that are only referenced, not bound, to
        // slots 4 to 7 of the array that mapBindings fills.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appcompat_img_view_logo_validation_code_activity, 4);
        sViewsWithIds.put(R.id.appcompat_txt_view_check_email_insert_validation_code_activity, 5);
        sViewsWithIds.put(R.id.appcompat_txt_view_insert_code_details_insert_validation_code_activity, 6);
        sViewsWithIds.put(R.id.appcompat_txt_view_have_not_received_code_insert_validation_code_activity, 7);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers

    private androidx.databinding.InverseBindingListener appcompatEditTextInputValidationCodeInsertValidationCodeActivityandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs through the text watcher installed in executeBindings each time the field's text
        // changes and writes that text into the model; TextViewBindingAdapter.setText leaves the
        // field alone when given the text already shown, so a later model-to-view write of the
        // same code does not loop.
        @Override
        public void onChange() {
            // Inverse of insertValidationViewModel.verificationCode
            //         is insertValidationViewModel.setVerificationCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(appcompatEditTextInputValidationCodeInsertValidationCodeActivity);
            // localize variables for thread safety
            // insertValidationViewModel != null
            boolean insertValidationViewModelJavaLangObjectNull = false;
            // insertValidationViewModel
            com.jaltato.client.palship.models.InsertValidationCodeViewModel insertValidationViewModel = mInsertValidationViewModel;



            insertValidationViewModelJavaLangObjectNull = (insertValidationViewModel) != (null);
            if (insertValidationViewModelJavaLangObjectNull) {




                insertValidationViewModel.setVerificationCode(((java.lang.String) callbackArg_0));
            }
        }
    };

    /**
     * mapBindings walks root and fills an array of 8 views: tagged bound views land in slots 0 to
     * 3 and id-table views in slots 4 to 7; the private constructor then hands them out by index.
     */
    public ActivityInsertValidationCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityInsertValidationCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, only the view model at local field 0. Slots
        // follow the array indexes: bindings[3] is the button, bindings[2] the code field,
        // bindings[1] the input layout.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            );
        // The tags on bound views only served mapBindings to find them; clearing them leaves the
        // views' tags free for other code.
        this.appcompatBtnNextInsertValidationCodeActivity.setTag(null);
        this.appcompatEditTextInputValidationCodeInsertValidationCodeActivity.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textInputLayoutCodeInsertValidationCodeActivity.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding and bind can return
        // it later instead of building a second one.
        setRootTag(root);
        // listeners
        mCallback1 = new com.jaltato.client.palship.generated.callback.OnClickListener(this, 1);
        // Sets flag 0x2 so the first pass installs the click listener and text watcher even before
        // any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops a pending 0x1, but 0x2 alone still passes the
                // 0x3 mask in executeBindings, so model values are read again too.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is owed; the bits are cleared only in executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the one variable id this class handles, the same id sent by notifyPropertyChanged
        // below; any other id returns false so the caller knows the variable is not held here.
        if (2 == variableId) {
            setInsertValidationViewModel((com.jaltato.client.palship.models.InsertValidationCodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInsertValidationViewModel(@Nullable com.jaltato.client.palship.models.InsertValidationCodeViewModel InsertValidationViewModel) {
        // Moves the change listener at local field 0 from the old model to the new one before the
        // field is written; with a null model nothing stays registered.
        updateRegistration(0, InsertValidationViewModel);
        this.mInsertValidationViewModel = InsertValidationViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding's own @Bindable property about the swap; requestRebind
        // then schedules the pass that reads the new model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInsertValidationViewModel((com.jaltato.client.palship.models.InsertValidationCodeViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInsertValidationViewModel(com.jaltato.client.palship.models.InsertValidationCodeViewModel InsertValidationViewModel, int fieldId) {
        // Field id 0 stands for a change to the whole object. Only that case sets 0x1 and returns
        // true, so a notification for one named property returns false and starts no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags inside the lock means a change arriving mid-pass sets
            // fresh bits and schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String insertValidationViewModelVerificationCode = null;
        com.jaltato.client.palship.models.InsertValidationCodeViewModel insertValidationViewModel = mInsertValidationViewModel;
        boolean insertValidationViewModelIsCodeErrorEnabled = false;
        boolean insertValidationViewModelIsNextButtonEnabled = false;

        // With a null model the defaults stay: text null, error display off and the button
        // disabled.
        if ((dirtyFlags & 0x3L) != 0) {



                if (insertValidationViewModel != null) {
                    // read insertValidationViewModel.verificationCode
                    insertValidationViewModelVerificationCode = insertValidationViewModel.getVerificationCode();
                    // read insertValidationViewModel.isCodeErrorEnabled
                    insertValidationViewModelIsCodeErrorEnabled = insertValidationViewModel.isCodeErrorEnabled();
                    // read insertValidationViewModel.isNextButtonEnabled
                    insertValidationViewModelIsNextButtonEnabled = insertValidationViewModel.isNextButtonEnabled();
                }
        }
        // Example: after the constructor and a first setInsertValidationViewModel the flags are
        // 0x2 | 0x1 = 0x3, so this block and the listener block both run; a later whole-object
        // change sets only 0x1, so values are rewritten but listeners are not reattached.
        if ((dirtyFlags & 0x3L) != 0) {

            this.appcompatBtnNextInsertValidationCodeActivity.setEnabled(insertValidationViewModelIsNextButtonEnabled);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.appcompatEditTextInputValidationCodeInsertValidationCodeActivity, insertValidationViewModelVerificationCode);
            this.textInputLayoutCodeInsertValidationCodeActivity.setErrorEnabled(insertValidationViewModelIsCodeErrorEnabled);
        }
        // Runs only on passes that carry 0x2; on the first pass the watcher is attached after
        // setText above, so the starting model text is not echoed back into the model.
        if ((dirtyFlags & 0x2L) != 0) {

            this.appcompatBtnNextInsertValidationCodeActivity.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.appcompatEditTextInputValidationCodeInsertValidationCodeActivity, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, appcompatEditTextInputValidationCodeInsertValidationCodeActivityandroidTextAttrChanged);
        }
    }
    /**
     * Handles every click routed through mCallback1; sourceId and the clicked view are ignored,
     * and with a null model the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // localize variables for thread safety
        // insertValidationViewModel != null
        boolean insertValidationViewModelJavaLangObjectNull = false;
        // insertValidationViewModel
        com.jaltato.client.palship.models.InsertValidationCodeViewModel insertValidationViewModel = mInsertValidationViewModel;



        insertValidationViewModelJavaLangObjectNull = (insertValidationViewModel) != (null);
        if (insertValidationViewModelJavaLangObjectNull) {



            insertValidationViewModel.onButtonNextClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): insertValidationViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
