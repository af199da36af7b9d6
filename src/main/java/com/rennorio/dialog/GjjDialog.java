package com.rennorio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.example.linglinguser.R;

public class GjjDialog extends Dialog {

    private final TextView title;
    private final TextView content;
    private final Button sure;
    private final Button cancel;
    private AlertDialogCick alertDialogCick;

    public GjjDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_gjj);
        title = findViewById(R.id.dialogTitle);
        content = findViewById(R.id.dialogContent);
        sure = findViewById(R.id.dialogSure);
        cancel = findViewById(R.id.dialogCancel);
        sure.setOnClickListener(v -> alertDialogCick.sureDialog());
        cancel.setOnClickListener(v -> alertDialogCick.cancelDialog());
    }

    public void setTitilStr(String str) {
        title.setText(str);
    }

    public void setConcentStr(String str) {
        content.setText(str);
    }

    public void setSureStr(String str) {
        sure.setText(str);
    }

    public void setCancelStr(String str) {
        cancel.setText(str);
    }

    public void setAlertDialogCick(AlertDialogCick alertDialogCick) {
        this.alertDialogCick = alertDialogCick;
    }

    public interface AlertDialogCick {
        void sureDialog();

        void cancelDialog();
    }
}
