/*
 * The content of a dialog that asks the user to bind the app through WeChat. It shows a bind code
 * and offers copy buttons for a fixed app name and for that code. The close icon first notifies an
 * optional CloseListener and then cancels the Dialog supplied through setDialog. So setDialog has
 * to be called before the user can tap close, and setWeChatBindCode before the code copy does
 * anything.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.Toasts;

public class WechatRemindDialogView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View rootView;

    private TextView bindCodeView;
    private ImageView closeView;
    private TextView nameCopyView, codeCopyView;
    private CloseListener verifyListener;
    private Dialog dialog;

    private String bindCode;

    public WechatRemindDialogView(Context context) {
        super(context);
        initView(context);
    }

    public WechatRemindDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public WechatRemindDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Optional. When no listener is set, closing only cancels the dialog.
     */
    public void setmVerifyInterface(CloseListener listener) {
        verifyListener = listener;
    }

    /**
     * Each constructor already calls this. A further call would inflate and add a second copy of
     * the layout.
     */
    public void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_wechat_remind, null);

        closeView = (ImageView) rootView.findViewById(R.id.title_close);

        bindCodeView = (TextView) rootView.findViewById(R.id.wechat_bind_code);
        nameCopyView = (TextView) rootView.findViewById(R.id.name_copy);
        codeCopyView = (TextView) rootView.findViewById(R.id.code_copy);

        closeView.setOnClickListener(this);

        nameCopyView.setOnClickListener(this);
        codeCopyView.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }


    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The listener runs before cancel(), so it still sees the dialog as open. dialog is
            // used with no null check.
            case R.id.title_close:
                if (null != verifyListener) {
                    verifyListener.onClose();
                }
                dialog.cancel();
                break;
            case R.id.name_copy:
                copyToClipboard("英语概念口语单词APP");
                break;
            case R.id.code_copy:
                // bindCode stays null until setWeChatBindCode is called, so before that this tap
                // is silently ignored by copyToClipboard.
                copyToClipboard(bindCode);
                break;
        }
    }

    /**
     * Stores the code for the copy button and shows it after a fixed prefix.
     */
    public void setWeChatBindCode(String code) {
        bindCode = code;
        bindCodeView.setText("我的验证码：" + bindCode);
    }

    /**
     * 复制到剪切板
     */
    private void copyToClipboard(final String text) {

        // Null or empty text returns before any clipboard change, so no "copied" toast appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // 获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);

        if (cm.hasPrimaryClip()) {
            cm.getPrimaryClip().getItemAt(0).getText();
        }

        Toasts.show("复制成功");
    }

    /**
     * Called when the close icon is tapped, just before the dialog is cancelled.
     */
    public interface CloseListener {
        void onClose();
    }

}
