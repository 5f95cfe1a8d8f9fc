package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.RankTable;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.share.ShareStudyResultActivity;
import com.zaldarel.foreigners.util.EventLogger;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 段位升级dialog
 */

public class RankUpdateDialog extends Dialog implements View.OnClickListener {

    private ViewGroup rootView;
    private LinearLayout rankNumLayout;
    private NumberRunningTextView rankNumView;
    private TextView increaseView;
    private LinearLayout rankNameLayout;
    private ImageView rankIcon;
    private TextView rankNameView;
    private ImageView shareButton;
    private TextView doneButton;
    private Context context;
    /**
     * Label sent with the share analytics event. It stays null unless showRank or showLevelUp ran
     * first.
     */
    private String eventTag;

    public RankUpdateDialog(Context context) {
        super(context);
        init(context);
    }

    public RankUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected RankUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Number mode hides the rank-name block. Returns this so the call can be chained into show().
     */
    public RankUpdateDialog showRank(int before, int increase) {
        eventTag = "排名";
        rankNumLayout.setVisibility(View.VISIBLE);
        rankNameLayout.setVisibility(View.GONE);
        // The end value is before + increase, e.g. before 12 and increase 3 give 15.
        rankNumView.setEndContent(""+(before + increase));
        rankNumView.setContent(""+before);
        increaseView.setText(""+increase);
        EventLogger.getInstance().logEvent(122);
        return this;
    }

    /**
     * rankName must be a key of RankTable.rankIcons; an unknown name unboxes null and throws.
     */
    public RankUpdateDialog showLevelUp(String rankName) {
        eventTag = "段位";
        rankNumLayout.setVisibility(View.GONE);
        rankNameLayout.setVisibility(View.VISIBLE);
        rankIcon.setBackgroundResource(RankTable.rankIcons.get(rankName).intValue());
        rankNameView.setText("升级至"+rankName);
        EventLogger.getInstance().logEvent(123);
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed, so the dialog closes only through the share or done button.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_two:
                cancel();
                break;
            case R.id.share_btn:
                MobclickAgent.onEvent(ForeignersApp.appContext, "E14_A03", eventTag);
                Intent intent = new Intent(context, ShareStudyResultActivity.class);
                // Today's date as yyyy-MM-dd in the default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                intent.putExtra("date_key", formatter.format(new Date()));
                context.startActivity(intent);
                cancel();
                break;
            default:
                break;
        }
    }

    private void init(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_rank_update, null);

        rankNumLayout = (LinearLayout) rootView.findViewById(R.id.rank_num_layout);
        rankNumView = (NumberRunningTextView) rootView.findViewById(R.id.rank_num);
        increaseView = (TextView) rootView.findViewById(R.id.rank_increase_num);

        rankNameLayout = (LinearLayout) rootView.findViewById(R.id.rank_name_layout);
        rankIcon = (ImageView) rootView.findViewById(R.id.rank_name_icon);
        rankNameView = (TextView) rootView.findViewById(R.id.rank_name);

        shareButton = (ImageView) rootView.findViewById(R.id.share_btn);
        doneButton = (TextView) rootView.findViewById(R.id.btn_two);
        shareButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        setContentView(rootView);
    }

    @Override
    public void show() {
        // The root's layout params exist only once super.show() has attached the content view, so
        // they are resized to the full screen afterwards. The cast assumes the content parent is a
        // FrameLayout.
        super.show();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = ScreenUtils.getScreenHeight(context);
        rootView.setLayoutParams(params);
    }
}
