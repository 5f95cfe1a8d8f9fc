/*
 * Hosts the settings ("more") screen: two preference switches, links to the reminder list,
 * feedback and privacy pages, and a logout action. initListeners looks up every view and wires the
 * click and switch listeners. initData then fills the views from the static ForeignersApp.user and
 * from PreferenceUtil, so initListeners must run before initData or these view fields are still
 * null. Clicks reach widgetClick through the BaseActivity listener. The switches share one
 * listener that writes each new state back under the same preference key initData reads it from.
 */
package com.zaldarel.foreigners.module.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseActivity;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.module.web.WebViewActivity;
import com.zaldarel.foreigners.net.http.OKHttpFactory;
import com.zaldarel.foreigners.share.SharePlatforms;
import com.zaldarel.foreigners.share.ThirdPartyLogin;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.TitleView;

/**
 * 更多页面
 */
public class MoreActivity extends BaseActivity {
    private RelativeLayout remindLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout privacyPolicyLayout;
    private RelativeLayout currentVersionLayout;
    private RelativeLayout aboutLayout;
    private TextView logOutText;
    private TextView userIdText;
    private TextView currentVersionText;
    private TitleView titleView;
    private Switch answerRightSoundSwitch;
    private Switch autoPlaySentenceSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
    }

    @Override
    public void initData() {
        // The logout entry only appears for a user with a non-empty name; a user object with an
        // empty name still gets its id shown below.
        if (ForeignersApp.user != null && !TextUtils.isEmpty(ForeignersApp.user.name)) {
            logOutText.setVisibility(View.VISIBLE);
        } else {
            logOutText.setVisibility(View.GONE);
        }
        if (ForeignersApp.user != null) {
            userIdText.setText("用户id：" + ForeignersApp.user.uid);
        }
        // Fills the version label from a string resource that takes two format arguments, the
        // version number and the distribution channel.
        currentVersionText.setText(getString(R.string.more_current_version, "1.0", "vivo商店"));
        // Both switches default to on when no value has been stored yet; the casts assume
        // PreferenceUtil returns a Boolean for a boolean default.
        boolean isLeanSound = (boolean) PreferenceUtil.get(ForeignersApp.context, "answer_right_sound_switch", true);
        boolean isAutoPlaySentence = (boolean) PreferenceUtil.get(ForeignersApp.context, "auto_play_sentence_switch", true);
        // switchListener is already attached at this point, so setChecked may fire it; it only
        // writes back the value that was just read.
        answerRightSoundSwitch.setChecked(isLeanSound);
        autoPlaySentenceSwitch.setChecked(isAutoPlaySentence);
    }

    @Override
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleCenterContent(getString(R.string.more_title));
    }

    @Override
    public void initListeners() {
        currentVersionLayout = findViewById(R.id.ll_more_current_version);
        currentVersionText = findViewById(R.id.tv_current_version);
        aboutLayout = findViewById(R.id.ll_more_about);
        remindLayout = findViewById(R.id.ll_profile_remind);
        feedbackLayout = findViewById(R.id.ll_more_feed_back);
        privacyPolicyLayout = findViewById(R.id.rl_privacy_policy);
        logOutText = findViewById(R.id.log_out);
        userIdText = findViewById(R.id.tv_user_id);
        answerRightSoundSwitch = findViewById(R.id.answer_right_sound_switch);
        autoPlaySentenceSwitch = findViewById(R.id.auto_play_sentence_switch);

        // These rows route their clicks to widgetClick via this activity, which extends
        // BaseActivity.
        remindLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        currentVersionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logOutText.setOnClickListener(this);
        answerRightSoundSwitch.setOnCheckedChangeListener(switchListener);
        autoPlaySentenceSwitch.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_profile_remind:
                startActivity(new Intent(activity, RemindActivity.class));
                break;
            case R.id.ll_more_feed_back:
                startActivity(WebViewActivity.getStartIntent(activity,
                        "http://api.app.example/user/help.html", "反馈", true));
                break;
            case R.id.log_out://退出登录
                // The session is cleared only when the user confirms with the first button; the
                // second button passes a null callback.
                CommonDialog dialog = new CommonDialog(activity, R.style.common_dialog_style);
                dialog.setTitle("提醒").setContent("您确定要退出当前账号吗？")
                        .setOneButton("退出", v1 -> {
                            // Tears down all local state for the account: third-party session,
                            // HTTP cookies, then every local table of courses, words, study info,
                            // learn records, vocabulary and error words.
                            ThirdPartyLogin.logout(SharePlatforms.WECHAT_PLATFORM);
                            //清除cookie
                            OKHttpFactory.INSTANCE.clearCookie();
                            // Must run before ForeignersApp.user is set to null below, since the
                            // current user object is passed in to pick the row to delete.
                            UserDao.deleteUser(ForeignersApp.user);
                            CourseDao.deleteAllCourses();
                            WordRepository.clearWords();
                            StudyInfoDao.deleteAllStudyInfo();
                            CourseDao.resetTodayProgress();
                            LearnRecordDao.deleteAllLearnRecords();
                            VocabDao.deleteAllVocab();
                            ErrorWordDao.deleteAllErrorWords();
                            // Resets progress and cached keys to their empty or zero values, so
                            // that the next account to log in starts from group 0.
                            PreferenceUtil.put(ForeignersApp.context, "home_exercise_num_click", "");
                            PreferenceUtil.put(ForeignersApp.context, "learn_current_group_num", 0);
                            PreferenceUtil.put(ForeignersApp.context, "review_current_group_num", 0);
                            PreferenceUtil.put(ForeignersApp.context, "review_current_group_error_num", 0);
                            PreferenceUtil.put(ForeignersApp.context, "request_assist_video_date_key", "");
                            // Clearing the static user makes other screens that check
                            // ForeignersApp.user treat the app as logged out.
                            ForeignersApp.user = null;
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                            // Finishing this screen after launching login means the Back key on
                            // the login screen cannot return to this page.
                            finish();
                        }).setTwoButton("不退出", null).show();
                break;
            case R.id.rl_privacy_policy:
                startActivity(WebViewActivity.getStartIntent(activity,
                        "http://www.app.example/privacy.html", "隐私政策", true));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the toggled switch's view id to its preference key; an unknown id leaves the key empty
     * and nothing is stored.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String key = "";
            switch (buttonView.getId()) {
                case R.id.answer_right_sound_switch:
                    key = "answer_right_sound_switch";
                    break;
                case R.id.auto_play_sentence_switch:
                    key = "auto_play_sentence_switch";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(key)) {
                PreferenceUtil.put(ForeignersApp.context, key, isChecked);
            }
        }
    };
}
