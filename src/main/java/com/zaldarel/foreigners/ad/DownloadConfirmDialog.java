/*
 * Shows a full-width confirmation dialog before an ad download: it fetches app details from a URL
 * and shows a spinner until they arrive. It then fills in the icon, name, version, developer,
 * permissions and privacy link, and reveals the confirm and cancel buttons. Data flows show →
 * loadInfo → InfoLoadTask → AdDownloadConfirm.parseAppInfo → bindInfo. If no info can be parsed,
 * only the reload button is shown, and it restarts loadInfo. The user's choice reaches the
 * DownloadConfirmCallBack as onConfirm or onCancel, and the dialog closes after either button.
 */
package com.zaldarel.foreigners.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.util.LogUtil;

public class DownloadConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ViewGroup contentView;
    private ImageView iconView;
    private TextView nameView;
    private ScrollView infoScroll;
    private TextView versionView;
    private TextView authorView;
    private TextView permissionsView;
    private TextView privacyView;
    private TextView permissionsContentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private ProgressBar progressBar;
    private TextView reloadButton;
    /**
     * Receives the user's decision. Only the four-argument constructor sets it; with the other
     * constructors it is null, so the buttons just dismiss.
     */
    private DownloadConfirmCallBack callback;
    /**
     * Address of the app-info content. It is set only by the four-argument constructor and is
     * reused by the reload button.
     */
    private String url;

    public DownloadConfirmDialog(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public DownloadConfirmDialog(Context context, int themeResId, String url, DownloadConfirmCallBack callback) {
        super(context, themeResId);
        this.context = context;
        this.callback = callback;
        this.url = url;
        initView(context);
    }

    protected DownloadConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.privacy:
                // bindInfo stored the privacy URL as this view's tag. Before info loads the tag is
                // null, and the click does nothing. This local variable shadows the field.
                String url = (String) view.getTag();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                }
                break;
            case R.id.permissions:
                // The permission list is hidden from initView onward and only appears once the
                // user taps the underlined permissions label.
                permissionsContentView.setVisibility(View.VISIBLE);
                break;
            case R.id.confirm:
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
                break;
            case R.id.cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                // dismiss() is used instead of the overridden cancel(), which would call onCancel
                // a second time.
                dismiss();
                break;
            case R.id.reload_button:
                loadInfo(this.url);
                break;
        }

    }

    @Override
    public void show() {
        // The dialog is shown first so the loading state set by loadInfo is visible. Load failures
        // are only logged, and the dialog stays open.
        super.show();
        try {
            loadInfo(url);
        } catch (Exception e) {
            LogUtil.e("DownloadApkConfirmDialog", "load error url:" + url, e);
        }
    }

    /**
     * Puts the view into its loading state: the spinner is visible, the reload button is gone, and
     * the details and both buttons are INVISIBLE. INVISIBLE keeps their layout space, and nothing
     * can be confirmed before info arrives. Called from show() and from the reload button.
     */
    private void loadInfo(String url) {
        progressBar.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
        infoScroll.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        new InfoLoadTask() {
            @Override
            protected void onPostExecute(String content) {
                onInfoLoaded(content);
            }

            protected void onInfoLoaded(String content) {
                progressBar.setVisibility(View.GONE);
                // A null result from parseAppInfo sends bindInfo into its branch that offers a
                // reload.
                AdDownloadConfirm.AppInfo info = AdDownloadConfirm.parseAppInfo(content);
                bindInfo(info);
            }
        }.execute(url);
    }


    @Override
    public void cancel() {
        super.cancel();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void initView(Context context) {
        // The view is inflated without a parent, so the root's layout params are dropped. The
        // width is forced afterwards by setLayout.
        contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.download_confirm_dialog, null);
        iconView = contentView.findViewById(R.id.icon);
        nameView = contentView.findViewById(R.id.name);
        infoScroll = contentView.findViewById(R.id.info);
        versionView = contentView.findViewById(R.id.version);
        authorView = contentView.findViewById(R.id.author);
        permissionsView = contentView.findViewById(R.id.permissions);
        privacyView = contentView.findViewById(R.id.privacy);
        permissionsContentView = contentView.findViewById(R.id.permissions_content);
        permissionsContentView.setVisibility(View.GONE);
        confirmButton = contentView.findViewById(R.id.confirm);
        cancelButton = contentView.findViewById(R.id.cancel);
        progressBar = contentView.findViewById(R.id.progress_bar);
        reloadButton = contentView.findViewById(R.id.reload_button);
        reloadButton.setVisibility(View.GONE);
        reloadButton.setOnClickListener(this);
        // setFlags replaces all paint flags with the underline flag, which marks both labels as
        // clickable links.
        permissionsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        permissionsView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setContentView(contentView);
        // Must run after setContentView. It makes the window span the full width, with its height
        // fitting the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * On non-null info, fills every field, stores the privacy URL as a tag and reveals the
     * buttons. On null, shows reload and hides the rest. Each permission is appended to the hidden
     * permission text as one tab-indented line.
     */
    private void bindInfo(AdDownloadConfirm.AppInfo info) {
        if (info != null) {
            reloadButton.setVisibility(View.GONE);
            ImageLoader.load(context, info.iconUrl, iconView);
            nameView.setText(info.name);
            versionView.setText("版本号：" + info.version);
            authorView.setText("开发者：" + info.author);
            for (String permission : info.permissions) {
                permissionsContentView.append("\t" + permission + "\n");
            }
            privacyView.setTag(info.privacyUrl);
            infoScroll.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            reloadButton.setVisibility(View.VISIBLE);
            infoScroll.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Relabels the confirm button as an install action. It can be called any time after
     * construction, because initView has already found the button.
     */
    public void setInstallLabel() {
        if (this.confirmButton != null) {
            this.confirmButton.setText("立即安装");
        }
    }
}
