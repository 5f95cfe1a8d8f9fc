/*
 * Offers three play-count choices (1, 3 or 5) and keeps the choice in preferences under
 * "listener_play_times". Construction inflates the layout, reads the stored count (3 when none is
 * stored) and marks the matching row. A row click stores the new count, moves the mark and cancels
 * the dialog given by setDialog, so setDialog has to be called before the view can take a click.
 */
package com.zaldarel.foreigners.module.listener;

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

public class ListenerPlayTimesDialogView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private View rootView;

    private RelativeLayout oneTimesView;
    private RelativeLayout twoTimesView;
    private RelativeLayout threeTimesView;

    private ImageView oneTimesSelected;
    private ImageView twoTimesSelected;
    private ImageView threeTimesSelected;

    private Dialog dialog;

    /**
     * Current count as held in preferences; this view only ever writes 1, 3 or 5 here.
     */
    private int playTimes;

    public ListenerPlayTimesDialogView(Context context) {
        super(context);
        initView(context);
    }

    public ListenerPlayTimesDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListenerPlayTimesDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor runs this. The inflated layout is added as a child of this view, so the
     * row and mark lookups go through rootView.
     */
    public void initView(Context context) {
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_play_times, null);

        oneTimesView = rootView.findViewById(R.id.play_times_1);
        twoTimesView = rootView.findViewById(R.id.play_times_2);
        threeTimesView = rootView.findViewById(R.id.play_times_3);

        oneTimesSelected = rootView.findViewById(R.id.play_times_1_selected);
        twoTimesSelected = rootView.findViewById(R.id.play_times_2_selected);
        threeTimesSelected = rootView.findViewById(R.id.play_times_3_selected);

        // Defaults to 3 when nothing is stored yet, and refreshSelected shows 3 on the middle row.
        playTimes = (Integer) PreferenceUtil.get(ForeignersApp.context, "listener_play_times", 3);
        refreshSelected(playTimes);

        oneTimesView.setOnClickListener(this);
        twoTimesView.setOnClickListener(this);
        threeTimesView.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The middle row stands for 3 plays and the last row for 5, so a row's position and its stored
     * count differ. The dialog is cancelled with no null check, so it must be set first.
     */
    @Override
    public void onClick(View view) {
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

    private void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
        PreferenceUtil.put(ForeignersApp.context, "listener_play_times", this.playTimes);
        refreshSelected(this.playTimes);
    }

    /**
     * Any value other than 1 or 5 falls through to the middle mark. For example, a stored 2 and
     * the default 3 both show the middle row as selected. Exactly one mark is visible after each
     * call.
     */
    private void refreshSelected(int playTimes) {
        if (playTimes == 1) {
            oneTimesSelected.setVisibility(VISIBLE);
            twoTimesSelected.setVisibility(GONE);
            threeTimesSelected.setVisibility(GONE);
        } else if (playTimes == 5) {
            oneTimesSelected.setVisibility(GONE);
            twoTimesSelected.setVisibility(GONE);
            threeTimesSelected.setVisibility(VISIBLE);
        } else {
            oneTimesSelected.setVisibility(GONE);
            twoTimesSelected.setVisibility(VISIBLE);
            threeTimesSelected.setVisibility(GONE);
        }
    }
}
