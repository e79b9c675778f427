package com.raltelin.metro.util.update;

/**
 * The user's answer in the update prompt.
 */
public interface OnUpdateDialogListener {
    void onDownload();

    void onCancel();
}
