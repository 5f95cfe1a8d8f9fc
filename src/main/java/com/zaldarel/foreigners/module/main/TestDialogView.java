/*
 * The content of a dialog that shows one day's learning record. setLearnRecordTable titles it with
 * the record's month and day and picks one of three states. The first is a test result with
 * totals, errors and zero to three stars from the right-answer ratio. The second is an
 * exercise-complete state with three stars. The third offers to add a record for the day. Clicks
 * open the total or error word list, start StudyActivity for that date, or, for adding a record,
 * open ExerciseActivity for VIP users and BuyVipActivity for others. Each path that acts then
 * cancels the dialog given to setDialog.
 */
package com.zaldarel.foreigners.module.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseActivity;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TestDialogView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View rootView;
    private Dialog dialog;
    private LearnRecordTable learnRecord;
    private ImageView closeButton;
    private ImageView addRecordButton;
    private TextView totalWordText;
    private TextView errorWordText;
    private TextView titleText;
    private TextView startButton;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private RelativeLayout addRecordLayout;
    private RelativeLayout testCompleteLayout;
    private RelativeLayout exerciseCompleteLayout;
    private LinearLayout totalLayout;
    private LinearLayout errorLayout;

    public TestDialogView(Context context) {
        super(context);
        initView(context);
    }

    public TestDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TestDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_test_detail, null);
        closeButton = rootView.findViewById(R.id.title_close);
        titleText = rootView.findViewById(R.id.title_content);
        star1 = rootView.findViewById(R.id.test_star_1);
        star2 = rootView.findViewById(R.id.test_star_2);
        star3 = rootView.findViewById(R.id.test_star_3);
        totalLayout = rootView.findViewById(R.id.today_total);
        errorLayout = rootView.findViewById(R.id.today_error);
        totalWordText = rootView.findViewById(R.id.test_word_total);
        errorWordText = rootView.findViewById(R.id.test_word_error);
        startButton = rootView.findViewById(R.id.test_start);
        addRecordLayout = rootView.findViewById(R.id.add_record_layout);
        addRecordButton = rootView.findViewById(R.id.add_record);
        testCompleteLayout = rootView.findViewById(R.id.test_complete_layout);
        exerciseCompleteLayout = rootView.findViewById(R.id.exercise_complete_layout);


        closeButton.setOnClickListener(this);
        totalLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        addRecordButton.setOnClickListener(this);

        // -2, -2 means WRAP_CONTENT for both width and height, so the dialog sizes to its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        addView(rootView, layoutParams);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A null record is still stored, but no view changes; the total and error clicks then return
     * early.
     */
    public void setLearnRecordTable(LearnRecordTable record) {
        this.learnRecord = record;
        if (learnRecord != null) {

            // test_date must be in yyyy-MM-dd form. Calendar.MONTH counts from 0, hence the +1. If
            // parsing fails the exception is printed and the title keeps its layout text.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = simpleDateFormat.parse(learnRecord.test_date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                titleText.setText(month + "月" + day + "日");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A record with test words takes this branch even if exercise_type is also set.
            if (learnRecord.getTotalNum() > 0) {
                addRecordLayout.setVisibility(GONE);
                testCompleteLayout.setVisibility(VISIBLE);
                exerciseCompleteLayout.setVisibility(GONE);

                totalWordText.setText(learnRecord.getTotalNum() + "");
                errorWordText.setText(learnRecord.getTotalErrorNum() + "");

                // The cast to double avoids integer division. For example, 7 right out of 10 gives
                // 0.7, which earns two stars.
                double ratio = (double) learnRecord.getTotalRightNum() / learnRecord.getTotalNum();

                setStarData(ratio);
            } else if (learnRecord.exercise_type) {
                addRecordLayout.setVisibility(GONE);
                startButton.setVisibility(GONE);
                testCompleteLayout.setVisibility(GONE);
                exerciseCompleteLayout.setVisibility(VISIBLE);

                setStarData(0.9f);
            } else {
                addRecordLayout.setVisibility(VISIBLE);
                exerciseCompleteLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * The thresholds are 0.85 or more for three stars, 0.60 or more for two, 0.40 or more for one,
     * and none below that. A boundary value such as exactly 0.60 gives two stars.
     */
    private void setStarData(double ratio) {
        if (ratio >= 0.85) {
            star1.setBackgroundResource(R.mipmap.test_detail_star_highlight);
            star2.setBackgroundResource(R.mipmap.test_detail_star_highlight);
            star3.setBackgroundResource(R.mipmap.test_detail_star_highlight);
        } else if (ratio >= 0.60) {
            star1.setBackgroundResource(R.mipmap.test_detail_star_highlight);
            star2.setBackgroundResource(R.mipmap.test_detail_star_highlight);
            star3.setBackgroundResource(R.mipmap.test_detail_star_default);
        } else if (ratio >= 0.40) {
            star1.setBackgroundResource(R.mipmap.test_detail_star_highlight);
            star2.setBackgroundResource(R.mipmap.test_detail_star_default);
            star3.setBackgroundResource(R.mipmap.test_detail_star_default);
        } else {
            star1.setBackgroundResource(R.mipmap.test_detail_star_default);
            star2.setBackgroundResource(R.mipmap.test_detail_star_default);
            star3.setBackgroundResource(R.mipmap.test_detail_star_default);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_close:
                dialog.cancel();
                break;
            case R.id.today_total:
                // Returning before cancel leaves the dialog open when there is no record; a zero
                // count also leaves it open.
                if (learnRecord == null) return;
                if (learnRecord.getTotalNum() > 0) {
                    intent = new Intent(context, WordListActivity.class);
                    intent.putExtra("word_ids_key", learnRecord.getNotRepetTotalIds());
                    intent.putExtra("title_key", "今日学习");
                    context.startActivity(intent);
                    dialog.cancel();
                }
                break;
            case R.id.today_error:
                if (learnRecord == null) return;
                if (learnRecord.getTotalErrorNum() > 0) {
                    intent = new Intent(context, WordListActivity.class);
                    intent.putExtra("word_ids_key", learnRecord.getNotRepetErrorIds());
                    intent.putExtra("title_key", "错误");
                    context.startActivity(intent);
                    dialog.cancel();
                }
                break;
            case R.id.test_start:
                // The analytics event is logged before StudyActivity starts.
                MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A01");

                intent = new Intent(context, StudyActivity.class);
                // The record's date is passed so StudyActivity opens that day's study.
                intent.putExtra("study_date_key", learnRecord.test_date);
                context.startActivity(intent);
                dialog.cancel();
                break;
            case R.id.add_record:
                // With no logged-in user nothing is opened, but the dialog is still cancelled
                // below.
                if (ForeignersApp.user != null) {
                    if (ForeignersApp.user.vip) {
                        intent = new Intent(context, ExerciseActivity.class);
                        intent.putExtra("EXERCISE_WORD_LIST_KEY", true);
                        intent.putExtra("EXERCISE_FROM_TYPE", 4);
                        intent.putExtra("exercise_add_record_date", learnRecord.test_date);
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, BuyVipActivity.class);
                        intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "首页补卡");
                        context.startActivity(intent);
                    }
                }

                dialog.cancel();
                break;
            default:
        }
    }
}
