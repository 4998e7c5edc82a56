/*
 * Two outcomes of an exit prompt: confirmed or cancelled.
 */
package com.calvevia.sdk.callback;

public interface ExitListener {
    void onConfirm();

    void onCancel();
}
