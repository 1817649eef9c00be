/*
 * Reports a Package to the implementer once a verification code dialog has verified it.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.Package;

public interface VerificationCodeDialogListener {
    void onPackageVerified(Package pack);
}
