/*
 * Full-screen consent dialog that shows the user agreement and privacy notice with tappable links
 * and two buttons. The back key is consumed, so the dialog closes only through btn_one or btn_two.
 * Each button runs its optional listener and then cancels the dialog. The listener setters return
 * the dialog so they can be chained, and show() sizes the content to the screen once the base show
 * has run.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.ScreenUtils;

public class PrivacyRightsDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private ViewGroup rootView;

    private TextView contentText;
    private TextView confirmButton;
    private TextView cancelButton;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public PrivacyRightsDialog(Context context) {
        super(context);
        initViews(context);
    }

    public PrivacyRightsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    protected PrivacyRightsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key stops the default handling, so back never closes the
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View view) {
        // The listener runs before cancel(), so it sees the dialog still showing. cancel() also
        // notifies any OnCancelListener given to the protected constructor.
        switch (view.getId()) {
            case R.id.btn_one:
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                this.cancel();
                break;

            case R.id.btn_two:
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                this.cancel();
                break;
        }
    }

    private void initViews(Context context) {
        this.context = context;

        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_privacy_rights_layout, null);

        contentText = (TextView) rootView.findViewById(R.id.content);

        confirmButton = (TextView) rootView.findViewById(R.id.btn_one);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_two);

        // The text holds anchor tags and <br/>; fromHtml turns them into URL spans and line
        // breaks, and LinkMovementMethod makes those spans tappable.
        String text = "为了给您提供更优质的服务，英语概念口语单词将会使用您的个人信息，" +
                "请在使用前认真阅读<a href='http://docs.example/clause/service.html'>《英语概念口语单词用户协议》</a>与" +
                "<a href='http://docs.example/clause/privacy.html'>《隐私政策》</a>，如您同意以上协议内容，" +
                "请点击“同意并继续”，若选择不同意,将无法使用我们的产品与服务。<br/>我们将自行或通过第三方收集您在使用本服务时的手机设备信息和个人行为信息，" +
                "进行必要的业务运营与评估，客户支持。您可在《英语概念口语单词用户协议与隐私政策》中全面了解个人信息收集、" +
                "使用和共享等情况。为了提供分享功能，我们的产品集成友盟+SDK，SDK将采集您的设备标识和您需要分享的社交账户。<br/>" +
                "我们会基于您的授权，来为您提供更好的英语学习服务。这些授权可能包括设备信息" +
                "（为保障账号安全，友盟sdk可能会使用IMEI,IMSI在内的设备标识符）等。";
        Spanned spannedText = Html.fromHtml(text);

        contentText.setText(spannedText);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());


        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The content is set during construction, so the view hierarchy exists before show()
        // changes its layout params.
        setContentView(rootView);

    }

    public PrivacyRightsDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public PrivacyRightsDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The size is set after super.show(). The cast expects the content's parent params to be a
        // FrameLayout's, and width and height are set to the screen size from ScreenUtils.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ScreenUtils.getScreenHeight(context);
        rootView.setLayoutParams(layoutParams);
    }
}
