/*
 * Returns the selected SpinnerItem to the implementer together with an int tag passed alongside
 * it.
 */
package com.jaltato.client.palship.listeners;

import com.jaltato.client.palship.models.server.side.models.SpinnerItem;

public interface OnSpinnerItemClickAction {
    void handleReturnSelectedItem(SpinnerItem spinnerItem, int tag);
}
