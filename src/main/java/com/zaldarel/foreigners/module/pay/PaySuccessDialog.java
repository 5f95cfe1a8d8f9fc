package com.zaldarel.foreigners.module.pay;

import android.app.Dialog;
import android.content.Context;

import com.zaldarel.foreigners.R;

/**
 * Shows the purchase-success dialog (BuyVipSuccessDialogView) with the given title, and its login
 * button when the user still has to sign in.
 */
public class PaySuccessDialog {

    public Dialog show(Context context, String title, boolean loginVisible) {
        Dialog dialog = new Dialog(context, R.style.common_dialog_style);
        BuyVipSuccessDialogView view = new BuyVipSuccessDialogView(context);
        view.setTitle(title);
        view.setLoginVisible(loginVisible);
        view.setDialog(dialog);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
