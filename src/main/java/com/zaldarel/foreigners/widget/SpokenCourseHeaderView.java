/*
 * A RelativeLayout that inflates header_view_spoken_course and adds it as its single full-size
 * child, showing the user's last course name and two entries into reading practice. Every
 * constructor runs initView, which looks up the child views and makes this object the click
 * listener of the word and sentence rows. refresh reads the shared ForeignersApp.user to fill the
 * course name, and onClick logs an analytics event and then opens ReadingStartActivity with a
 * READING_TYPE_KEY extra that selects word or sentence mode.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.learn.read.ReadingStartActivity;
import com.umeng.analytics.MobclickAgent;

public class SpokenCourseHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept so onClick can start activities from the Context the view was built with.
     */
    private Context context;
    private View rootView;

    private RelativeLayout courseLayout;
    private TextView courseNameView;

    private RelativeLayout readingLayout;
    private RelativeLayout readingSentenceLayout;

    public SpokenCourseHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SpokenCourseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpokenCourseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating without a parent means the layout's own root layout parameters are not
        // applied; addView below supplies MATCH_PARENT in both directions instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.header_view_spoken_course, null);
        courseLayout = (RelativeLayout) rootView.findViewById(R.id.spoken_course_layout);
        courseNameView = (TextView) rootView.findViewById(R.id.spoken_course_name);
        readingLayout = (RelativeLayout) rootView.findViewById(R.id.spoken_reading);
        readingSentenceLayout = (RelativeLayout) rootView.findViewById(R.id.spoken_reading_sentence);
        // courseLayout gets no listener, so only these two rows reach onClick.
        readingLayout.setOnClickListener(this);
        readingSentenceLayout.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
    }

    /**
     * Shows the current course name; leaves the previous text in place when user or its
     * last_course is null.
     */
    public void refresh() {
        if (ForeignersApp.user != null && ForeignersApp.user.last_course != null) {
            // The name is wrapped in 《 》 marks, e.g. a course named Travel is shown as 《Travel》.
            courseNameView.setText("《" + ForeignersApp.user.last_course.name + "》");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spoken_reading:
                // Both branches log the same event ID and differ only in the label, so the two
                // entries are told apart by that label.
                MobclickAgent.onEvent(ForeignersApp.context, "E10_A11", "练单词");
                Intent wordReadingIntent = new Intent(context, ReadingStartActivity.class);
                // The READING_TYPE_KEY extra is what tells ReadingStartActivity which mode to
                // open; the sentence branch differs only in this value and the event label.
                wordReadingIntent.putExtra("READING_TYPE_KEY", "READING_TYPE_WORD");
                context.startActivity(wordReadingIntent);
                break;
            case R.id.spoken_reading_sentence:
                MobclickAgent.onEvent(ForeignersApp.context, "E10_A11", "练句子");
                Intent sentenceReadingIntent = new Intent(context, ReadingStartActivity.class);
                sentenceReadingIntent.putExtra("READING_TYPE_KEY", "READING_TYPE_SENTENCE");
                context.startActivity(sentenceReadingIntent);
                break;
        }
    }

}
