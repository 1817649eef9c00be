/*
 * Reports the Configurations.InCarPackagesViewMode chosen in a view-mode selection.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.Configurations;

public interface InCarPackagesViewModeDialogListener {
    void onModeSelected(Configurations.InCarPackagesViewMode viewMode);
}
