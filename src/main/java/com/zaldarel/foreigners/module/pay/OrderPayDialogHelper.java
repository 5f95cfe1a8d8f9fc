/*
 * Wraps an OrderPayDialogView in a share_dialog_style Dialog, passes it the product and the
 * listener, and shows it at the bottom of the screen.
 */
package com.zaldarel.foreigners.module.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipProduct;

/**
 * Shows the product's OrderPayDialogView as a bottom sheet; the listener hears the channel picked.
 */
public class OrderPayDialogHelper {

    public static Dialog show(Context context, VipProduct product, OrderPayDialogView.OnPayConfirmListener listener) {
        Dialog dialog = new Dialog(context, R.style.share_dialog_style);
        OrderPayDialogView view = new OrderPayDialogView(context);
        view.setDialog(dialog);
        view.setVipGoodsType(product);
        view.setmOrderPayConfirmInterface(listener);
        dialog.setContentView(view);
        // Sets only gravity and size: unlike ListenerPlaySourceTypeDialog.showAtBottom, it sets no
        // dim flag, animation or cancel behavior.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        dialog.show();
        // Returned already showing, so the caller can dismiss it.
        return dialog;
    }
}
