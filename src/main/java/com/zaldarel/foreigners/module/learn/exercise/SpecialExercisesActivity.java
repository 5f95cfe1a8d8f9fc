package com.zaldarel.foreigners.module.learn.exercise;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.module.profile.ProfileConstants;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.util.EventLogger;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Hub for the special exercise types. With a positive complete count it also shows a completion
 * banner and a start button that opens EbbinghausActivity.
 */
public class SpecialExercisesActivity extends NewBaseActivity {


    /**
     * Intent extra keys read in onPreCreate. If they are missing, the defaults 0 and false
     * give the plain hub with no banner and no study-end event.
     */
    public static final String EXTRA_COMPLETE_KEY = "EBBINGHAUS_COMPLETE_KEY";
    public static final String EXTRA_STUDY_END_KEY = "EBBINGHAUS_STUDY_END_KEY";
    private TitleView titleView;
    private ImageView completeIcon;
    private TextView completeTitle;
    private TextView completeContent;
    private CompositeDisposable compositeDisposable;
    private LinearLayout completeLayout;
    private TextView startButton;
    private int completeCount;
    private boolean studyEnded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_exercise;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null){
            // compositeDisposable is only created in initViews, so it can still be null if the
            // activity is destroyed before that runs.
            compositeDisposable.clear();
        }
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        completeCount = getIntent().getIntExtra(EXTRA_COMPLETE_KEY, 0);
        studyEnded = getIntent().getBooleanExtra(EXTRA_STUDY_END_KEY, false);
    }

    @Override
    protected void initViews() {
        compositeDisposable = new CompositeDisposable();
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setDivideShow(false);
        completeLayout = (LinearLayout) findViewById(R.id.ebbinghaus_complete_layout);
        startButton = (TextView) findViewById(R.id.ebbinghaus_btn);
        completeIcon = (ImageView) findViewById(R.id.ebbinghaus_complete_icon);
        completeTitle = (TextView) findViewById(R.id.ebbinghaus_complete_title);
        completeContent = (TextView) findViewById(R.id.ebbinghaus_complete_content);

        findViewById(R.id.spell_layout).setOnClickListener(this);
        findViewById(R.id.word_select_explain_layout).setOnClickListener(this);
        findViewById(R.id.explain_select_word_layout).setOnClickListener(this);
        findViewById(R.id.audition_select_word_layout).setOnClickListener(this);
        findViewById(R.id.mix_layout).setOnClickListener(this);
        findViewById(R.id.listening_layout).setOnClickListener(this);
        findViewById(R.id.pronounce_layout).setOnClickListener(this);
        startButton.setOnClickListener(this);

        // Must run after the findViewById calls above, because it writes to those views.
        updateCompleteView();
    }

    private void updateCompleteView() {
        // A positive count shows the banner and blanks the title. Zero or a negative count hides
        // the banner and shows the 专项练习 title.
        if (completeCount > 0) {
            MobclickAgent.onEvent(ForeignersApp.context, "E14_A01");
            completeLayout.setVisibility(View.VISIBLE);
            titleView.setTitleCenterContent("");
            // Only 1, 2 and 3 set the icon and texts. Any other positive count shows the banner
            // with whatever the layout holds.
            switch (completeCount) {
                case 1:
                    completeIcon.setBackgroundResource(R.mipmap.complete_crown); // 复习完成，恭喜获得1枚皇冠
                    completeTitle.setText("复习完成，恭喜获得1枚皇冠");
                    completeContent.setText("您可以再做些专项练习，巩固错词");
                    break;
                case 2:
                    completeIcon.setBackgroundResource(R.mipmap.ebbinghaus_complete_icon_2);
                    completeTitle.setText("专项练习日");
                    completeContent.setText("多种题型，强化记忆");
                    break;
                case 3:
                    completeIcon.setBackgroundResource(R.mipmap.ebbinghaus_complete_icon_3);
                    completeTitle.setText("恭喜完成本书全部复习");
                    completeContent.setText("继续刷题，提升排名，强化记忆");
                    break;
            }
        } else {
            completeLayout.setVisibility(View.GONE);
            titleView.setTitleCenterContent("专项练习");
        }
    }

    @Override
    protected void widgetClick(View v) {
        // Checked before the switch because this button opens EbbinghausActivity rather than
        // SelectWordActivity.
        if (v.getId() == R.id.ebbinghaus_btn) {
            startActivity(new Intent(activity, EbbinghausActivity.class));
            return;
        }
        // Each tile logs two events, then opens SelectWordActivity with a fixed type code. The
        // codes do not follow tile order (mix is 14, listening is 13), so keep each code with its
        // view id.
        switch (v.getId()){
            case R.id.spell_layout:
                trackEvent("拼写");
                trackEventWithProfession("E16_A06");
                startSelectWordActivity(9);
                break;
            case R.id.word_select_explain_layout:
                trackEvent("单词选义");
                trackEventWithProfession("E16_A07");
                startSelectWordActivity(10);
                break;
            case R.id.explain_select_word_layout:
                trackEvent("中文选词");
                trackEventWithProfession("E16_A08");
                startSelectWordActivity(11);
                break;
            case R.id.audition_select_word_layout:
                trackEvent("听音选义");
                trackEventWithProfession("E16_A09");
                startSelectWordActivity(12);
                break;
            case R.id.mix_layout:
                trackEvent("混合题型");
                trackEventWithProfession("E16_A10");
                startSelectWordActivity(14);
                break;
            case R.id.listening_layout:
                trackEvent("随身听");
                trackEventWithProfession("E16_A11");
                startSelectWordActivity(13);
                break;
            case R.id.pronounce_layout:
                trackEvent("练发音");
                trackEventWithProfession("E16_A12");
                startSelectWordActivity(15);
                break;
        }
    }

    /**
     * The same label goes under a different Umeng event id depending on whether the banner is
     * shown, so the two ways into this page are counted apart.
     */
    private void trackEvent(String event) {
        if (completeCount > 0) {
            MobclickAgent.onEvent(ForeignersApp.context, "E14_A02", event);
        } else {
            MobclickAgent.onEvent(ForeignersApp.context, "E13_A12", event);
        }
    }

    /**
     * Sends the profession name as the event value. With no logged-in user the value is an empty
     * string.
     */
    private void trackEventWithProfession(String event) {
        String professionName = "";
        if (ForeignersApp.user != null) {
            professionName = ProfileConstants.professionNames.get(Integer.valueOf(ForeignersApp.user.profession));
        }
        MobclickAgent.onEvent(ForeignersApp.context, event, professionName);
    }

    @Override
    protected void onPostCreate() {
        // Sent only when the activity was opened with the study-end flag set.
        if (studyEnded) {
            EventLogger.getInstance().sendEvent(125);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startSelectWordActivity(int type){
        Intent intent = new Intent(activity, SelectWordActivity.class);
        intent.putExtra("EXERCISE_TYPE", type);
        startActivity(intent);
    }
}
