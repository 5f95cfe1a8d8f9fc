/*
 * Share sheet view. It inflates one layout and sends all nine buttons to a single click handler:
 * four platform buttons and five operation buttons (save, link, feedback, copy sentence, cancel).
 * The caller must call setDialog and setParams before any click, because every branch of onClick
 * cancels the dialog and then reads the params. A platform button hands the params to
 * ShareHelper.shareTo, but only when their image path names an existing file. After each click, an
 * analytics event is picked from the params' "type" value and tagged with the clicked button's
 * label.
 */
package com.zaldarel.foreigners.share;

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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.web.WebViewActivity;
import com.zaldarel.foreigners.util.Toasts;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Because it is a View, it is meant to be placed inside the Dialog passed to setDialog, which it
 * closes after an action.
 */
public class DialogShareView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * Carries the "type" key read on every click, and may carry a "word" key used by save and
     * copy-sentence.
     */
    private Platform.ShareParams shareParams;
    private View contentView;
    private ImageView qqButton;
    private ImageView qzoneButton;
    private ImageView wechatButton;
    private ImageView momentsButton;
    private Dialog dialog;

    private View divider;
    private LinearLayout operationContainer;
    private ImageView saveButton;
    private ImageView linkButton;
    private ImageView feedbackButton;
    private ImageView copySentenceButton;
    private TextView cancelButton;

    public DialogShareView(Context context) {
        super(context);
        init(context);
    }

    public DialogShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated without a parent and then added as a wrap-content child, so all nine
     * buttons exist before their listeners are attached.
     */
    public void init(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_share, null);
        qqButton = (ImageView) contentView.findViewById(R.id.share_qq);
        qzoneButton = (ImageView) contentView.findViewById(R.id.share_qzone);
        wechatButton = (ImageView) contentView.findViewById(R.id.share_wechat);
        momentsButton = (ImageView) contentView.findViewById(R.id.share_moments);

        divider = contentView.findViewById(R.id.share_divider);
        operationContainer = (LinearLayout) contentView.findViewById(R.id.container_operation);
        saveButton = (ImageView) contentView.findViewById(R.id.share_save);
        linkButton = (ImageView) contentView.findViewById(R.id.share_link);
        feedbackButton = (ImageView) contentView.findViewById(R.id.share_feedback);
        copySentenceButton = (ImageView) contentView.findViewById(R.id.share_copy_sentence);
        cancelButton = (TextView) contentView.findViewById(R.id.share_cancel);

        qqButton.setOnClickListener(this);
        qzoneButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        copySentenceButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Hears the result of a share to a platform.
     */
    public interface ShareListener extends PlatformActionListener {
    }

    /**
     * May stay null; ShareHelper.shareTo then installs a listener that does nothing.
     */
    private ShareListener shareListener;

    public void setShareInterface(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setParams(Platform.ShareParams shareParams) {
        this.shareParams = shareParams;
    }

    /**
     * Makes the divider and the operation row visible; nothing in this class hides them again.
     */
    public void showOperations() {
        divider.setVisibility(View.VISIBLE);
        operationContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Cancel keeps this empty label, so it still reports an event with a blank label.
        String label = "";
        switch (v.getId()) {
            case R.id.share_qq:
                label = SharePlatforms.QQ_PLATFORM;
                // When the image is missing, a toast is shown and the dialog stays open so the
                // user can pick another option.
                if (checkImageExists(shareParams)) {
                    ShareHelper.shareTo(SharePlatforms.QQ_PLATFORM, shareParams, shareListener);
                    dialog.cancel();
                }
                break;
            case R.id.share_qzone:
                label = SharePlatforms.QZONE_PLATFORM;
                if (checkImageExists(shareParams)) {
                    ShareHelper.shareTo(SharePlatforms.QZONE_PLATFORM, shareParams, shareListener);
                    dialog.cancel();
                }
                break;
            case R.id.share_wechat:
                label = SharePlatforms.WECHAT_PLATFORM;
                if (checkImageExists(shareParams)) {
                    ShareHelper.shareTo(SharePlatforms.WECHAT_PLATFORM, shareParams, shareListener);
                    dialog.cancel();
                }
                break;
            case R.id.share_moments:
                label = SharePlatforms.MOMENTS_PLATFORM;
                if (checkImageExists(shareParams)) {
                    ShareHelper.shareTo(SharePlatforms.MOMENTS_PLATFORM, shareParams, shareListener);
                    dialog.cancel();
                }
                break;
            case R.id.share_save:
                label = "保存图片";
                saveImage(shareParams);
                dialog.cancel();
                break;
            case R.id.share_link:
                label = "复制链接";
                copyLink(shareParams);
                dialog.cancel();
                break;
            case R.id.share_feedback:
                label = "意见反馈";
                context.startActivity(WebViewActivity.getStartIntent(context, "http://api.vocab.example/user/help.html", "反馈", true));
                dialog.cancel();
                break;
            case R.id.share_copy_sentence:
                label = "复制例句";
                copySentence(shareParams);
                dialog.cancel();
                break;
            case R.id.share_cancel:
                dialog.cancel();
                break;
        }
        // The type values come from ShareHelper's builders: 1 for a word share, 2 for a completion
        // image, 3 for a plain image. Any other value sends no event.
        int type = shareParams.get("type", Integer.class);
        if (type == 1) {
            MobclickAgent.onEvent(ForeignersApp.instance, "E04_A04", label);
        } else if (type == 2) {
            MobclickAgent.onEvent(ForeignersApp.instance, "E01_A03", label);
        } else if (type == 3) {
            MobclickAgent.onEvent(ForeignersApp.instance, "E05_A03", label);
        }
    }

    /**
     * A null or empty path and a path to an absent file get the same toast and false. For example,
     * a cache path whose download has not finished yet fails here.
     */
    private boolean checkImageExists(Platform.ShareParams shareParams) {
        String imagePath = shareParams.getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            Toasts.show("图片加载失败");
            return false;
        }
        File file = new File(imagePath);
        if (file.exists()) {
            return true;
        } else {
            Toasts.show("图片加载失败");
            return false;
        }
    }

    /**
     * Shows the success toast only when the params and their "word" entry are both present;
     * otherwise it returns silently.
     */
    private void saveImage(Platform.ShareParams params) {
        if (params == null) return;
        WordTable word = params.get("word", WordTable.class);
        if (word == null) return;
        Toasts.show("保存成功");
    }

    /**
     * 复制链接
     */
    private void copyLink(Platform.ShareParams params) {
        // The link is whatever setUrl stored; an empty or null URL is dropped by copyToClipboard,
        // so no toast appears.
        if (params == null) return;
        String link = params.getUrl();
        copyToClipboard(link);
    }

    /**
     * 复制例句
     */
    private void copySentence(Platform.ShareParams params) {
        if (params == null) return;
        WordTable word = params.get("word", WordTable.class);
        if (word == null) return;
        // Only the first example sentence is copied, as its body, a newline, then its
        // interpretation. For example, body "A" and interpretation "B" copy "A\nB".
        ArrayList<Sentence> sentences = word.sentences;
        if (sentences == null || sentences.size() <= 0) return;
        Sentence sentence = sentences.get(0);
        String str = sentence.getBody() + "\n" + sentence.getInterpret();
        copyToClipboard(str);
    }

    /**
     * 复制到剪切板
     */
    private void copyToClipboard(String text) {
        // Empty text copies nothing and shows no toast, so the success toast appears only after a
        // real copy.
        if (TextUtils.isEmpty(text)) return;
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(cd);
        if (cmb.hasPrimaryClip()) {
            ClipData data = cmb.getPrimaryClip();
            data.getItemAt(0).getText();
        }
        Toasts.show("复制成功");
    }
}
