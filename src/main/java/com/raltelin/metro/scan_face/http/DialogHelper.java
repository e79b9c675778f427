/*
 * Shows and hides a single ProgressDialog fragment on the activity held as context. It creates the
 * dialog lazily and drops the reference on dismiss.
 */
package com.raltelin.metro.scan_face.http;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

public class DialogHelper {

    private ProgressDialog dialog;
    private Context mContext;

    public DialogHelper(Context context) {
        this.mContext = context;
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog();
        }
        // A dialog already on screen is dismissed, then shown again under the same tag.
        if (dialog.isVisible()) {
            dialog.dismiss();
        }
        // Only an AppCompatActivity context provides a support FragmentManager. With any other
        // context nothing is shown.
        if (mContext instanceof AppCompatActivity) {
            dialog.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "ProgressDialog");
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            // Any exception from dismiss is printed and swallowed. The reference is cleared either
            // way, so the next showDialog builds a fresh dialog.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
