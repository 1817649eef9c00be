/*
 * Fills the verification dialog's code field and submit button from a root view, and sets both
 * back to null on unbind. The one-argument constructor uses the dialog window's decor view as the
 * root, so it needs the content view to be set first.
 */
package com.jaltato.client.palship.dialogs;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltato.client.palship.R;

public class DeliveryCodeVerificationDialog_ViewBinding implements Unbinder {
  private DeliveryCodeVerificationDialog target;

  @UiThread
  public DeliveryCodeVerificationDialog_ViewBinding(DeliveryCodeVerificationDialog target) {
    // getWindow().getDecorView() is the root holding the dialog's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeliveryCodeVerificationDialog_ViewBinding(DeliveryCodeVerificationDialog target,
      View source) {
    this.target = target;

    target.verificationCodeEditText = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'verificationCodeEditText'", AppCompatEditText.class);
    target.submitCodeButton = Utils.findRequiredViewAsType(source, R.id.appcompat_button_btn_submit_code, "field 'submitCodeButton'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    DeliveryCodeVerificationDialog target = this.target;
    // unbind can run once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verificationCodeEditText = null;
    target.submitCodeButton = null;
  }
}
