/*
 * An AlertDialog whose title, message and two buttons are set from strings; both buttons report to
 * one AlertDialogCick listener.
 */
package com.rennorio.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class GjjDialog extends AlertDialog {

    private AlertDialogCick alertDialogCick;

    public GjjDialog(Context context) {
        super(context);
    }

    public void setTitilStr(String str) {
        setTitle(str);
    }

    public void setConcentStr(String str) {
        setMessage(str);
    }

    public void setSureStr(String str) {
        // The listener is read when a button is pressed, not when its text is set, so
        // setAlertDialogCick may come before or after; AlertDialog still dismisses itself after
        // the click.
        setButton(BUTTON_POSITIVE, str, (dialog, which) -> alertDialogCick.sureDialog());
    }

    public void setCancelStr(String str) {
        setButton(BUTTON_NEGATIVE, str, (dialog, which) -> alertDialogCick.cancelDialog());
    }

    public void setAlertDialogCick(AlertDialogCick alertDialogCick) {
        this.alertDialogCick = alertDialogCick;
    }

    public interface AlertDialogCick {
        void sureDialog();

        void cancelDialog();
    }
}
