/*
 * Builds an Android alert dialog with a title, message, warning icon, a cancel button and an OK
 * button, and returns it without showing it, so the caller must call show(). Only the OK button
 * runs the supplied action.
 */
package com.ralrolin.yade.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralrolin.yade.R;

import android.support.v7.app.AlertDialog;

public class DialogFactory {
    public static Dialog createConfirmDialog(Context context, String title, String content, Runnable runnable) {
        final Runnable onConfirm = runnable;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(R.string.dialog_action_cancel, new
                        DialogInterface
                        .OnClickListener() {
                    // Nothing runs here. AlertDialog already dismisses itself after any button
                    // click, so cancel closes the dialog without running the action.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.dialog_action_ok,
                        new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A null runnable is allowed, in which case OK just closes the
                                // dialog.
                                if (onConfirm != null) {
                                    onConfirm.run();
                                }
                            }
                        });
        // The back key can also close the dialog, and like cancel it skips the action.
        dialog.setCancelable(true);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        return dialog.create();
    }
}
