/*
 * Title row for the exercise word list, showing a completed/total count and a switch whose checked
 * state is stored under the preference key "FILTER_WORD_KEY". The switch listener writes each
 * toggle to preferences. updateTitle reads the stored value back into the switch before setting
 * the title text, so each refresh shows the stored state.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.PreferenceUtil;

public class NewExerciseWordItemTitleView extends RelativeLayout {

    private Context context;
    private View rootView;

    private TextView titleView;
    private Switch filterSwitch;

    public NewExerciseWordItemTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public NewExerciseWordItemTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewExerciseWordItemTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_exercise_word_title_new, null);

        titleView = (TextView) rootView.findViewById(R.id.list_title);
        filterSwitch = (Switch) rootView.findViewById(R.id.filter_word_switch);
        filterSwitch.setOnCheckedChangeListener(filterCheckListener);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(rootView, params);
    }

    /**
     * This is a field initializer, so it runs after super() and before the constructor body's call
     * to initViews. The listener is therefore non-null when it is attached.
     */
    private CompoundButton.OnCheckedChangeListener filterCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
            switch (btn.getId()) {
                case R.id.filter_word_switch:
                    // The value is written through the application context rather than this view's
                    // context.
                    PreferenceUtil.put(ForeignersApp.appContext, "FILTER_WORD_KEY", isChecked);
                    break;
            }
        }
    };

    public void updateTitle(int completeCount, int totalCount) {

        // The cast relies on PreferenceUtil returning a Boolean for this key; false is used when
        // nothing is stored yet.
        boolean isFilter = (boolean) PreferenceUtil.get(ForeignersApp.appContext, "FILTER_WORD_KEY", false);
        // When the state changes, setChecked fires filterCheckListener, which writes back the same
        // value that was just read.
        filterSwitch.setChecked(isFilter);

        // Both counts are passed as strings, in order, to the placeholders of
        // ebbinghaus_review_title.
        String titleText = context.getString(R.string.ebbinghaus_review_title, completeCount + "", totalCount+"");
        titleView.setText(titleText);
    }

}
