/*
 * A Dialog that announces an app update, filled in by chained setters that each return this.
 * initView, called from every constructor, inflates dialog_update_layout, keeps the version,
 * content and two button views, and routes both buttons to onClick. onClick first calls the
 * optional caller listener for the tapped button and then cancels the dialog, while onKeyDown
 * swallows the back key so only those buttons close it. The setters can be called before or after
 * the views are needed, since initView has already run by the time the constructor returns.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ViewGroup contentView;

    private TextView versionView;
    private TextView contentTextView;
    private TextView startButton;
    private ImageView closeButton;

    /**
     * Either listener may be null; onClick then just cancels the dialog.
     */
    private View.OnClickListener startListener;
    private View.OnClickListener closeListener;

    public UpdateDialog(Context context) {
        super(context);
        initView(context);
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back here means the dialog closes only through the start or close buttons.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_start:
                // The caller's listener receives the tapped view first; the dialog is cancelled
                // afterwards whether or not a listener was set.
                if(startListener != null) startListener.onClick(view);
                this.cancel();
                break;
            case R.id.update_close:
                if(closeListener != null) closeListener.onClick(view);
                this.cancel();
                break;
            default:
                break;
        }
    }

    private void initView(Context context) {
        this.context = context;
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_update_layout, null);

        versionView = (TextView) contentView.findViewById(R.id.update_version);
        contentTextView = (TextView) contentView.findViewById(R.id.update_content);
        startButton = (TextView) contentView.findViewById(R.id.update_start);
        closeButton = (ImageView) contentView.findViewById(R.id.update_close);

        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setContentView(contentView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public UpdateDialog setVersion(String version) {
        this.versionView.setVisibility(View.VISIBLE);
        // The version is shown with a prefix, so "2.3.0" becomes "v 2.3.0".
        this.versionView.setText("v " + version);
        return this;
    }

    public UpdateDialog setContent(String content) {
        this.contentTextView.setVisibility(View.VISIBLE);
        // Turns each two-character backslash-n sequence into a real line break, e.g. "Fix A\nFix
        // B" written with a literal backslash shows on two lines; content must not be null because
        // replace is called on it.
        this.contentTextView.setText(content.replace("\\n","\n"));
        return this;
    }

    public UpdateDialog setStartListener(View.OnClickListener startListener) {
        // Only stored here; it is read in onClick when the start button is tapped.
        this.startListener = startListener;
        return this;
    }

    public UpdateDialog setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }
}
