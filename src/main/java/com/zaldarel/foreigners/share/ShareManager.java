/*
 * Opens the share sheet. Every overload ends in the four-argument share, which wraps a
 * DialogShareView around the given params and listener, then shows it in a cancelable dialog at
 * full width with a dimmed background and a pop-up animation style. The shown dialog is returned
 * so the caller can dismiss it. The shorter overloads pass false for isShowOperations and null for
 * the listener.
 */
package com.zaldarel.foreigners.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;

import com.zaldarel.foreigners.R;

public class ShareManager {

    public static Dialog share(Context context, Platform.ShareParams params, DialogShareView.ShareListener listener) {
        return share(context, params, false, listener);
    }

    public static Dialog share(Context context, Platform.ShareParams params) {
        return share(context, params, false, null);
    }

    public static Dialog share(Context context, Platform.ShareParams params, boolean isShowOperations) {
        return share(context, params, isShowOperations, null);
    }

    public static Dialog share(Context context, Platform.ShareParams params, boolean isShowOperations, DialogShareView.ShareListener listener) {
        Dialog sharingDialog = new Dialog(context, R.style.share_dialog_style);
        DialogShareView shareView = new DialogShareView(context);
        shareView.setParams(params);
        shareView.setShareInterface(listener);
        if (isShowOperations) {
            shareView.showOperations();
        }
        // The view is handed its dialog before it becomes the dialog's content.
        shareView.setDialog(sharingDialog);
        sharingDialog.setContentView(shareView);
        // getWindow can be null; the dialog then still shows, with the placement that the
        // share_dialog_style theme gives it.
        Window dialogWindow = sharingDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The window attributes are read, changed and written back, and they only take effect
            // through setAttributes.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM; // 显示在底部
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = R.style.PopUpBottomAnimation;
            dialogWindow.setAttributes(lp);
        }
        sharingDialog.setCancelable(true);
        // Both a back press and a touch outside the sheet close it.
        sharingDialog.setCanceledOnTouchOutside(true);

        sharingDialog.show();
        return sharingDialog;
    }
}
