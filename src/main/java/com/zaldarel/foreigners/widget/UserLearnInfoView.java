/*
 * A panel of eight detailed study statistics, each shown as one TextView. The layout is inflated
 * once when the view is built, and bindStatDetail then copies one StatDetail field into each view.
 * Calling bindStatDetail with null changes nothing, so the panel keeps its previous values.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.StatDetail;

public class UserLearnInfoView extends RelativeLayout {

    private Context context;
    private View rootView;

    private LinearLayout container;
    private TextView masterWordNumView;
    private TextView studyWordNumPerDayView;
    private TextView studyWordAccuracyView;
    private TextView studyDurationPerTimesView;
    private TextView studyShareDaysView;
    private TextView starCountView;
    private TextView fullStarAccuracyView;
    private TextView completeBookNumView;

    public UserLearnInfoView(Context context) {
        super(context);
        initView(context);
    }

    public UserLearnInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserLearnInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated without a parent and then attached with MATCH_PARENT width. The
        // LinearLayout params used for this are passed to a RelativeLayout parent.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_user_learn_info, null);

        masterWordNumView = (TextView) rootView.findViewById(R.id.user_master_word_num);
        studyWordNumPerDayView = (TextView) rootView.findViewById(R.id.user_study_word_num_per_day);
        studyWordAccuracyView = (TextView) rootView.findViewById(R.id.user_study_word_accuracy);
        studyDurationPerTimesView = (TextView) rootView.findViewById(R.id.user_study_duration_per_times);
        studyShareDaysView = (TextView) rootView.findViewById(R.id.user_study_share_days);
        starCountView = (TextView) rootView.findViewById(R.id.user_study_word_star_num);
        fullStarAccuracyView = (TextView) rootView.findViewById(R.id.user_study_word_full_star_accuracy);
        completeBookNumView = (TextView) rootView.findViewById(R.id.user_study_complete_book_num);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    /**
     * Every value is turned into text by concatenating it with "", so numbers appear in Java's
     * default form with no rounding or units. A double rate such as 0.5 shows as "0.5". The
     * mapping between fields and views is one-to-one, apart from the accuracy view, which receives
     * detail.today_study.
     */
    public void bindStatDetail(StatDetail detail) {

        if (detail == null) {
            return;
        }

        masterWordNumView.setText("" + detail.master_words_count);
        studyWordNumPerDayView.setText("" + detail.average_study_words);
        studyWordAccuracyView.setText("" + detail.today_study);
        studyDurationPerTimesView.setText("" + detail.average_study_minutes);
        studyShareDaysView.setText("" + detail.max_days);
        starCountView.setText("" + detail.star_count);
        fullStarAccuracyView.setText("" + detail.three_star_rate);
        completeBookNumView.setText("" + detail.complete_book_count);
    }
}
