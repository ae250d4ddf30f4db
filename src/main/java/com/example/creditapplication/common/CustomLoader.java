package com.example.creditapplication.common;

import android.app.Dialog;
import android.content.Context;

import com.example.creditapplication.R;

/**
 * A modal loading dialog that screens show while a server call runs.
 */
public class CustomLoader {

    private final Dialog dialog;

    public CustomLoader(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_loader);
        // Not cancelable, so Back or an outside tap cannot close it; only hideDialog does.
        dialog.setCancelable(false);
    }

    public void showDialog() {
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }
}
