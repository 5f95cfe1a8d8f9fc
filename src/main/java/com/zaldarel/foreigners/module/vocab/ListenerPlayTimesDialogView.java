/*
 * Shows three rows offering a play count of 1, 3 or 5 and keeps the choice in the
 * "listener_play_times" preference. Each constructor inflates the layout, reads the saved count
 * and checks the matching row. Tapping a row saves the new count, moves the check mark and cancels
 * the dialog passed in through setDialog, so setDialog has to be called before the view can take a
 * tap.
 */
package com.zaldarel.foreigners.module.vocab;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.PreferenceUtil;

public class ListenerPlayTimesDialogView extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private View rootView;
    private RelativeLayout playTimes1Layout;
    private RelativeLayout playTimes2Layout;
    private RelativeLayout playTimes3Layout;

    private ImageView selected1Image;
    private ImageView selected2Image;
    private ImageView selected3Image;

    private int playTimes;
    private Dialog dialog;


    public ListenerPlayTimesDialogView(Context context) {
        super(context);

        initView(context);
    }

    public ListenerPlayTimesDialogView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public ListenerPlayTimesDialogView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Inflated with no parent, so the root's own layout parameters are not applied; the view
        // is added below with wrap_content parameters instead.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_play_times, null);
        playTimes1Layout = rootView.findViewById(R.id.play_times_1);
        playTimes2Layout = rootView.findViewById(R.id.play_times_2);
        playTimes3Layout = rootView.findViewById(R.id.play_times_3);

        selected1Image = rootView.findViewById(R.id.play_times_1_selected);
        selected2Image = rootView.findViewById(R.id.play_times_2_selected);
        selected3Image = rootView.findViewById(R.id.play_times_3_selected);

        // Falls back to 3 when nothing is stored; the cast needs the stored value to be an int,
        // which is how setPlayTimes writes it.
        playTimes = (Integer) PreferenceUtil.get(ForeignersApp.appContext, "listener_play_times", 3);
        updateSelection(playTimes);

        playTimes1Layout.setOnClickListener(this);
        playTimes2Layout.setOnClickListener(this);
        playTimes3Layout.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, layoutParams);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Maps rows to counts rather than to row numbers: the first row gives 1, the second 3 and
        // the third 5. Each case cancels the dialog, which must already have been set.
        switch (view.getId()) {
            case R.id.play_times_1:
                setPlayTimes(1);
                dialog.cancel();
                break;
            case R.id.play_times_2:
                setPlayTimes(3);
                dialog.cancel();
                break;
            case R.id.play_times_3:
                setPlayTimes(5);
                dialog.cancel();
                break;
        }
    }

    /**
     * Writes the preference before the dialog is cancelled, so the new count is already stored
     * when the dialog closes.
     */
    private void setPlayTimes(int times) {
        playTimes = times;
        PreferenceUtil.put(ForeignersApp.appContext, "listener_play_times", playTimes);
        updateSelection(playTimes);
    }

    /**
     * Anything other than 1 or 5 checks the middle row: a stored 3, or an unexpected value such as
     * 2, both show the middle mark.
     */
    private void updateSelection(int times) {
        if (times == 1) {
            selected1Image.setVisibility(View.VISIBLE);
            selected2Image.setVisibility(View.GONE);
            selected3Image.setVisibility(View.GONE);
        } else if (times == 5) {
            selected1Image.setVisibility(View.GONE);
            selected2Image.setVisibility(View.GONE);
            selected3Image.setVisibility(View.VISIBLE);
        } else {
            selected1Image.setVisibility(View.GONE);
            selected2Image.setVisibility(View.VISIBLE);
            selected3Image.setVisibility(View.GONE);
        }
    }

}
