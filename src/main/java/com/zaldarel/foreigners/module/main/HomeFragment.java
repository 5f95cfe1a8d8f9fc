/*
 * Drives the home screen: a course card with cover, name, progress and days left, learn and
 * exercise tabs, a calendar of completed learning records, bottom shortcuts, a promotion banner
 * and recommended courses. MainPresenter is built in onAttach with this fragment as its callback
 * target, and calls back into methods such as selectCourse, changeCourse, saveCourse,
 * showVipProduct and showCategories. Most state is read from the shared ForeignersApp.user and its
 * last_course, so nearly every path first checks that a user exists. refreshCourseState compares
 * the cached studyStatus with a fresh computeStudyStatus result and either draws the card or opens
 * a dialog. Dialog buttons then set studyStatus and post message 3 to redraw. bindViews in
 * onViewCreated must run before onResume, which touches promoteView and the tab views.
 */
package com.zaldarel.foreigners.module.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioPlayer;
import com.zaldarel.foreigners.base.BaseFragment;
import com.zaldarel.foreigners.data.bean.CourseCategory;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.course.CourseModifyDialogHelper;
import com.zaldarel.foreigners.module.course.CourseModifyDialogView;
import com.zaldarel.foreigners.module.course.DictionaryListActivity;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseStartActivity;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.module.more.InviteFriendActivity;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.module.profile.ProfessionalActivity;
import com.zaldarel.foreigners.module.search.SearchActivity;
import com.zaldarel.foreigners.module.vocab.VocabActivity;
import com.zaldarel.foreigners.util.SoundPlayer;
import com.zaldarel.foreigners.util.PermissionUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.GoalPickerDialog;
import com.zaldarel.foreigners.widget.RecommendCourseContainer;
import com.zaldarel.foreigners.widget.SimplenessPromoteView;
import com.zaldarel.foreigners.widget.StudyCompleteDialog;
import com.zaldarel.foreigners.widget.calendar.CustomCalendarView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<MainContract.View2> implements MainContract.Presenter {

    private RelativeLayout rootView;
    private RelativeLayout headerLayout;

    private CustomCalendarView calendarView;

    private ImageView courseCover;
    private ImageView courseStatusIcon;
    private TextView courseNameText;
    private ProgressBar studyProgressBar;
    private TextView studyProgressText;
    private TextView surplusDaysText;

    private LinearLayout alterLayout;

    private RelativeLayout learnTabLayout;
    private TextView learnTabText;
    private View learnTabTip;

    private RelativeLayout exerciseTabLayout;
    private TextView exerciseTabText;
    private TextView exerciseTip;

    /**
     * True only after updateLearnTab finds that today's goal is complete. Each refreshCourseState
     * clears it, and it gates the exercise badge in setAssistVideoCount.
     */
    private boolean reviewAvailable;

    private LinearLayout bottomLayout;
    private TextView readingButton;
    private TextView vocabButton;
    private TextView inviteButton;

    private View vocabTip;
    private ImageView inviteTip;

    private SimplenessPromoteView promoteView;

    private RecommendCourseContainer recommendContainer;

    /**
     * Created in onAttach. The null checks around its calls cover lifecycle paths that run before
     * the fragment is attached.
     */
    private MainContract.View2 presenter;

    /**
     * Completed records from LearnRecordDao, reloaded on each refreshCalendar and handed to the
     * calendar view.
     */
    private List<LearnRecordTable> learnRecords;
    /**
     * The status the card was last drawn for. Null means unknown. selectCourse fills it when empty
     * and changeCourse clears it. Dialog buttons overwrite it so that the next refreshCourseState
     * finds it equal to the computed status and draws the card instead of reopening a dialog.
     */
    private CourseStudyStatus studyStatus;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                refreshCourseState(ForeignersApp.user.last_course);
            }
        }
    };

    /**
     * The last product given to showVipProduct, which may be null. onResume reapplies it, and the
     * banner click acts only while it is non-null.
     */
    private VipProduct vipProduct;
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter exists before any view is bound, so only calls that do not touch views may
        // run here.
        presenter = new MainPresenter(this);
        presenter.showLoading();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is assigned here. onResume and the presenter callbacks depend on this
        // having run.
        bindViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // hideLoading is called only once a user is present, so a resume before login leaves the
        // loading state from onAttach as it is.
        if(presenter!=null && ForeignersApp.user!=null){
            presenter.hideLoading();
        }
        // Runs on every resume so that records completed in other screens show up without
        // recreating the fragment.
        refreshCalendar();
        if (ForeignersApp.user != null) {
            // selectCourse keeps the cached studyStatus, so returning to this screen redraws
            // without reopening a transition dialog unless the status really changed.
            selectCourse(ForeignersApp.user.last_course);
        }
        // A visible banner only needs its timer restarted. Otherwise a cached product is shown
        // again through showVipProduct.
        if(promoteView.getVisibility()==View.VISIBLE){
            promoteView.startTimer();
        }else if(vipProduct!=null){
            showVipProduct(vipProduct);
        }
        // A button of the search widget opened MainActivity with one of these Home actions.
        String startAction = activity.getIntent().getStringExtra("main_start_action");
        // The extra is removed so that a later resume with the same Intent does not repeat the
        // action.
        activity.getIntent().removeExtra("main_start_action");
        // Each action maps to the view whose click is simulated, and an unknown or missing action
        // gives null. For example, "MAIN_START_TYPE_VOCAB" picks vocabButton, which opens
        // VocabActivity through the home_bottom_vocab case. The user and storage-permission checks
        // of homeClickListener still apply.
        View actionView = "MAIN_START_TYPE_LEARN".equals(startAction) ? learnTabLayout
                : "MAIN_START_TYPE_SEARCH".equals(startAction) ? headerLayout
                : "MAIN_START_TYPE_EXERCISE".equals(startAction) ? exerciseTabLayout
                : "MAIN_START_TYPE_VOCAB".equals(startAction) ? vocabButton : null;
        if (actionView != null) {
            homeClickListener.onClick(actionView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Video and audio playback are stopped whenever the fragment leaves the foreground.
        VideoPlayerHelper.resetPlayer();
        if (AudioPlayer.getInstance() != null) {
            AudioPlayer.getInstance().stop();
        }
        if(presenter!=null){
            presenter.hideLoading();
        }
        // Stops the timer only when the banner is visible, matching the start condition in
        // onResume.
        if(promoteView.getVisibility()==View.VISIBLE){
            promoteView.stopTimer();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.retry();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Returns early when there is no user, the course is null or the fragment is not added,
     * because the views, getString and the resources all need an attached fragment.
     */
    @Override
    public void selectCourse(CourseTable course) {
        if (ForeignersApp.user == null) {
            return;
        }
        if (course == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The cache is filled only when empty, so a status set earlier by a dialog button is kept.
        if (studyStatus == null) {
            studyStatus = computeStudyStatus();
        }
        // A positive study_type is reset to 0, and studied_total is set to total_words. For
        // example, total_words 300 gives studied_total 300. computeStudyStatus reads
        // ForeignersApp.user.last_course rather than this argument, so that copy is updated too,
        // and the new values are saved through CourseDao. A cached STUDY status can then differ
        // from the computed EXERCISE, which opens the exercise dialog.
        if (course.study_type > 0) {
            course.study_type = 0;
            course.studied_total = course.total_words;
            WordRepository.restoreRemovedWords();
            ForeignersApp.user.last_course.study_type = 0;
            ForeignersApp.user.last_course.studied_total = course.total_words;
            CourseDao.updateStudyType(course.study_type, course.studied_total);
        }
        // The resource id comes from courseCovers keyed by course_id, falling back to the default
        // cover. It is passed to ImageLoader.load together with the course image.
        Integer coverId = ImageLoader.courseCovers.get(course.course_id);
        if (coverId == null) {
            coverId = R.mipmap.default_course_cover;
        }
        ImageLoader.load(activity, course.getImage(), courseCover, coverId);
        courseNameText.setText(course.name);
        refreshCourseState(course);
    }

    public void refreshCalendar() {
        calendarView.refreshIfDateChanged();
        learnRecords = LearnRecordDao.loadCompletedRecords();
        calendarView.setLearnRecordTables(learnRecords);
    }

    @Override
    public void changeCourse(CourseTable course) {
        if (ForeignersApp.user == null) {
            return;
        }
        if (course == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Clearing the cache makes any computed status count as new in refreshCourseState.
        // EXERCISE then opens the exercise dialog, COMPLETE calls presenter.showError, and only
        // STUDY is stored and drawn straight away.
        studyStatus = null;
        if (course.study_type > 0) {
            course.study_type = 0;
            course.studied_total = course.total_words;
            WordRepository.restoreRemovedWords();

            ForeignersApp.user.last_course.study_type = 0;
            ForeignersApp.user.last_course.studied_total = course.total_words;
            CourseDao.updateStudyType(course.study_type, course.studied_total);
        }
        Integer coverId = ImageLoader.courseCovers.get(course.course_id);
        if (coverId == null) {
            coverId = R.mipmap.default_course_cover;
        }
        ImageLoader.load(activity, course.getImage(), courseCover, coverId);
        courseNameText.setText(course.name);
        refreshCourseState(course);
    }

    @Override
    public void loadCourses() {
        // A dialog that is still showing is left alone, so repeated callbacks do not stack copies.
        // The same guard is used for studyCompleteDialog, changeCourseDialog and exerciseDialog.
        if (reStudyDialog != null && reStudyDialog.isShowing()) {
            return;
        }
        reStudyDialog = new CommonDialog(activity, R.style.common_dialog_style);
        reStudyDialog.setTitle(getString(R.string.main_re_study_title))
                .setContent(getString(R.string.main_re_study_content))
                .setOneButton(getString(R.string.main_re_study_btn_1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDictionaryList();
                    }
                })
                .setTwoButton(getString(R.string.main_re_study_btn_2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.showEmpty();
                    }
                })
                .show();
    }

    private CommonDialog reStudyDialog;

    @Override
    public void saveCourse(final CourseTable course) {

        if (studyCompleteDialog != null && studyCompleteDialog.isShowing()) {
            return;
        }
        // The screenshot used as the blurred background is taken only when the host is
        // MainActivity; any other host passes null.
        Bitmap bitmap = null;
        if (activity instanceof MainActivity) {
            bitmap = ((MainActivity) activity).captureScreen();
        }

        studyCompleteDialog = new StudyCompleteDialog(activity, R.style.common_dialog_style);
        studyCompleteDialog
                .setBlurredBackground(bitmap)
                .setCourseCover(course.getImage())
                .setCourseName(course.name)
                .setCancelButton(getString(R.string.main_change_course_btn_1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marking COMPLETE before the delayed redraw lets refreshCourseState draw
                        // the finished layout instead of calling showError again.
                        studyStatus = CourseStudyStatus.COMPLETE;
                        handler.sendEmptyMessageDelayed(3, 100);
                    }
                })
                .setSureButton(getString(R.string.main_change_course_btn_2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // course is final so that this listener can hand the same course to
                        // showCourseInfo.
                        presenter.showCourseInfo(course);
                    }
                })
                .show();
    }

    private StudyCompleteDialog studyCompleteDialog;

    @Override
    public void setLoading(boolean isEmpty) {

    }

    @Override
    public void loadVipProducts() {
        if (changeCourseDialog != null && changeCourseDialog.isShowing()) {
            return;
        }
        changeCourseDialog = new CommonDialog(activity, R.style.common_dialog_style);
        changeCourseDialog.setTitle(getString(R.string.main_change_course_title))
                .setContent(getString(R.string.main_change_course_content))
                .setOneButton(getString(R.string.main_change_course_btn_1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same pattern as the complete dialog: set COMPLETE first, then redraw
                        // through message 3 after 100 ms.
                        studyStatus = CourseStudyStatus.COMPLETE;
                        handler.sendEmptyMessageDelayed(3, 100);
                    }
                })
                .setTwoButton(getString(R.string.main_change_course_btn_3), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDictionaryList();
                    }
                })
                .show();
    }

    private CommonDialog changeCourseDialog;
    private CommonDialog exerciseDialog;

    @Override
    public void refreshData() {
        startActivity(new Intent(activity, StudyActivity.class));
    }

    @Override
    public void loadMore() {
        startActivity(new Intent(activity, LoginActivity.class));
    }

    public void goDictionaryList() {
        Intent intent = new Intent(activity, DictionaryListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPay() {
        Intent intent = new Intent(activity, ProfessionalActivity.class);
        startActivity(intent);
    }

    /**
     * The badge shows only when count is positive and reviewAvailable was set by the last redraw,
     * and it never shows more than 15. For example, a count of 23 displays "15", a count of 7
     * displays "7", and 0 hides the badge.
     */
    @Override
    public void setAssistVideoCount(int count) {
        if (count > 0 && reviewAvailable ) {
            String exerciseTipStr = count + "";
            exerciseTip.setVisibility(View.VISIBLE);
            exerciseTip.setText(count > 15 ? "15" : exerciseTipStr);
        } else {
            exerciseTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showKeywords(final List<String> keywords) {
        // keywords must not be null, because its size goes into the message. The first button
        // redraws the card without importing, and the second calls showNetworkError and then
        // showWordList with the same list.
        CommonDialog dialog = new CommonDialog(activity, R.style.common_dialog_style);
        dialog.setTitle("温馨提示")
                .setContent("你选择的词书中有" + keywords.size() + "个单词已经在其他词书中掌握")
                .setOneButton("不导入，重学", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshCourseState(ForeignersApp.user.last_course);
                    }
                })
                .setTwoButton("导入学习记录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.showNetworkError();
                        presenter.showWordList(keywords);
                    }
                })
                .show();
    }

    @Override
    public void showVipProduct(VipProduct vipProduct) {
        // The product is cached before the null check, so a null product also clears what onResume
        // would show again.
        this.vipProduct = vipProduct;
        if(vipProduct==null){
            promoteView.stopTimer();
            promoteView.setVisibility(View.GONE);
        }else {
            promoteView.setVisibility(View.VISIBLE);
            promoteView.setPromote(vipProduct.promote);
        }
    }

    @Override
    public void showCategories(List<CourseCategory> categories) {
        // A null or empty list hides the container instead of showing an empty one.
        if(categories!=null && categories.size()>0){
            recommendContainer.setVisibility(View.VISIBLE);
            recommendContainer.setmCourseCategories(categories);
        }else{
            recommendContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in priority order: the complete flag, then master_num reaching total_words,
     * give COMPLETE; otherwise studied_total reaching total_words gives EXERCISE; anything else is
     * STUDY. For example, with total 300, studied 300 and master 120 the result is EXERCISE, while
     * master 300 gives COMPLETE. The caller must ensure that user and last_course are non-null.
     */
    private CourseStudyStatus computeStudyStatus() {
        if (ForeignersApp.user.last_course.complete) {
            return CourseStudyStatus.COMPLETE;
        }

        if (ForeignersApp.user.last_course.master_num >= ForeignersApp.user.last_course.total_words) {
            return CourseStudyStatus.COMPLETE;
        }

        if (ForeignersApp.user.last_course.studied_total >= ForeignersApp.user.last_course.total_words) {
            return CourseStudyStatus.EXERCISE;
        }

        return CourseStudyStatus.STUDY;
    }

    public void showExerciseDialog() {
        if (exerciseDialog != null && exerciseDialog.isShowing()) {
            return;
        }
        // Words not yet mastered, clamped to zero for the message. For example, total 300 with
        // master 120 shows 180, and master 310 shows 0.
        int remain = ForeignersApp.user.last_course.total_words - ForeignersApp.user.last_course.master_num;
        exerciseDialog = new CommonDialog(activity, R.style.common_dialog_style);
        exerciseDialog.setTitle(getString(R.string.main_study_complete_title))
                .setContent(getString(R.string.main_study_complete_content, remain < 0 ? 0 : remain))
                .setTwoButton(getString(R.string.main_study_complete_btn_1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing EXERCISE makes the delayed redraw see a matching status, so it
                        // draws the exercise layout instead of reopening this dialog.
                        studyStatus = CourseStudyStatus.EXERCISE;
                        handler.sendEmptyMessageDelayed(3, 100);
                    }
                })
                .show();
    }

    /**
     * A key that cannot be parsed leaves dailyGoals at 0 and is ignored, like an empty key. A
     * positive value goes to daily_goals when nothing was previewed today, and to temp_daily_goals
     * otherwise. It is then saved through UserDao, the card is redrawn and a confirmation dialog
     * is shown.
     */
    private GoalPickerDialog.OnGoalSelectListener numberListener = new GoalPickerDialog.OnGoalSelectListener() {
        @Override
        public void onSelected(String key) {

            if (TextUtils.isEmpty(key) || ForeignersApp.user == null) {
                return;
            }
            int dailyGoals = 0;
            try {
                dailyGoals = Integer.parseInt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dailyGoals > 0) {
                if (ForeignersApp.user.last_course.preview_today == 0 ) {
                    ForeignersApp.user.daily_goals = Integer.parseInt(key);
                } else {
                    ForeignersApp.user.temp_daily_goals = Integer.parseInt(key);
                }
                UserDao.updateGoals(ForeignersApp.user);
                selectCourse(ForeignersApp.user.last_course);
                showSelectNumDialog();
            }
        }
    };

    private CourseModifyDialogHelper courseDialogHelper = new CourseModifyDialogHelper();

    /**
     * Used by the course-modify dialog opened from the alter layout. Goal clicks open the goal
     * picker, and clearing records calls showEmpty, the same call as the second button of the
     * re-study dialog.
     */
    private CourseModifyDialogView.CourseModifyInterface goalClickListener = new CourseModifyDialogView.CourseModifyInterface() {
        @Override
        public void onGoalClick() {
            showGoalDialog();
        }

        @Override
        public void onClearRecords() {
            presenter.showEmpty();
        }
    };

    private void showSelectNumDialog() {
        CommonDialog dialog = new CommonDialog(activity, R.style.common_dialog_style);
        // The single button has no listener of its own.
        dialog.setTitle(getString(R.string.select_num_title))
                .setContent(getString(R.string.select_num_content))
                .setTwoButton(getString(R.string.select_num_btn), null)
                .show();
    }

    /**
     * Shared by every clickable view bound in bindViews, and called directly from onResume for
     * start actions. Clicks are dropped while no user exists or when the storage-permission check
     * fails.
     */
    private View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ForeignersApp.user == null) {
                return;
            }
            if (!PermissionUtils.checkStoragePermission(activity)) {
                return;
            }
            switch (view.getId()) {
                case R.id.new_main_header:
                    MobclickAgent.onEvent(ForeignersApp.context, "E04_A10");
                    Intent searchIntent = new Intent(activity, SearchActivity.class);
                    startActivity(searchIntent);
                    break;
                case R.id.new_main_course_cover:
                case R.id.new_main_course_name:
                    goDictionaryList();
                    break;
                case R.id.new_main_course_alter:
                    courseDialogHelper.show(activity, ForeignersApp.user.last_course, goalClickListener);
                    break;
                case R.id.tab_exercise_layout:

                    MobclickAgent.onEvent(ForeignersApp.context, "E04_A03");

                    // Today's date as yyyy-MM-dd. checkDailyExercise compares it with the stored
                    // value to skip presenter.updateCourse for the rest of the day.
                    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    PreferenceUtil.put(ForeignersApp.context, "home_exercise_num_click", today);

                    Intent intent = new Intent(activity, ExerciseStartActivity.class);
                    startActivity(intent);

                    exerciseTip.setVisibility(View.GONE);
                    break;
                case R.id.tab_learn_layout:
                    SoundPlayer.getInstance().play(109);
                    MobclickAgent.onEvent(activity, "E01_A01");
                    // The learn tab starts no activity here. It hands off to
                    // presenter.onRefreshComplete and hides its own tip.
                    presenter.onRefreshComplete();
                    learnTabTip.setVisibility(View.GONE);
                    break;
                case R.id.home_bottom_reading:
                    Intent readingIntent = new Intent(activity, ExerciseStartActivity.class);
                    // Opens the same activity as the exercise tab, with the reading type passed as
                    // an extra.
                    readingIntent.putExtra("EXERCISE_TYPE_KEY", "EXERCISE_TYPE_READING");
                    startActivity(readingIntent);
                    MobclickAgent.onEvent(ForeignersApp.context,"E08_A01","首页");
                    exerciseTip.setVisibility(View.GONE);
                    break;
                case R.id.home_bottom_vocab:
                    MobclickAgent.onEvent(ForeignersApp.context, "E08_A04");
                    Intent vocabIntent = new Intent(activity, VocabActivity.class);
                    startActivity(vocabIntent);

                    // Setting the flag to false keeps bindViews from showing this tip on later
                    // creations. The invite tip below works the same way.
                    PreferenceUtil.put(ForeignersApp.context, "show_home_vocab_tip_key", false);

                    vocabTip.setVisibility(View.GONE);
                    break;
                case R.id.home_bottom_invite:
                    MobclickAgent.onEvent(ForeignersApp.context, "E08_A05");
                    Intent inviteIntent = new Intent(activity, InviteFriendActivity.class);
                    startActivity(inviteIntent);

                    PreferenceUtil.put(ForeignersApp.context, "show_home_invite_tip_key", false);

                    inviteTip.setVisibility(View.GONE);
                    break;
                case R.id.home_promote_view:
                    if(vipProduct!=null){
                        MobclickAgent.onEvent(ForeignersApp.context, "E09_A02");
                        Intent buyVipIntent = new Intent(activity, BuyVipActivity.class);
                        // The product id and a source label go to BuyVipActivity, and only while a
                        // product is cached.
                        buyVipIntent.putExtra("selected_product_id_key",vipProduct.id);
                        buyVipIntent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "首页促销活动_顶部");
                        startActivity(buyVipIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rounds up: whole groups plus one for any remainder, clamped at zero. For example, 180 words
     * at 20 a day gives 9, and 185 gives 9 with remainder 5, so 10. dailyGoals must not be zero;
     * updateProgress checks this before calling.
     */
    public String calcRemainDays(int surplusTotal, int dailyGoals) {
        int remain;
        int aver = surplusTotal / dailyGoals;
        int left = surplusTotal % dailyGoals;
        remain = aver + (left == 0 ? 0 : 1);
        return (remain <= 0 ? 0 : remain) + "";
    }

    private void refreshCourseState(CourseTable course) {
        // Cleared first so that only the updateLearnTab branch for a completed goal can set it
        // during this redraw.
        reviewAvailable = false;
        checkDailyExercise();
        CourseStudyStatus status = computeStudyStatus();
        // A mismatch means the status changed since the last draw. An early return then leaves the
        // card as it was until a dialog button or a later call redraws it.
        if (studyStatus != status) {
            if (status == CourseStudyStatus.EXERCISE) {
                int dailyGoals = ForeignersApp.user.daily_goals;
                // The exercise group size is twice the daily goal, so a goal of 20 stores 40.
                // updateProgress later uses it as the per-day rate when it counts the days left in
                // exercise mode.
                PreferenceUtil.put(ForeignersApp.context, "exercise_num_per_group", 2 * dailyGoals);
                showExerciseDialog();
                return;
            }
            if (status == CourseStudyStatus.COMPLETE) {
                presenter.showError();
                return;
            } else {
                studyStatus = status;
            }
        }
        if (studyStatus == CourseStudyStatus.COMPLETE) {
            courseStatusIcon.setVisibility(View.VISIBLE);
        } else {
            courseStatusIcon.setVisibility(View.GONE);
        }
        // COMPLETE shows word progress, a re-study learn tab and an exercise tab in its plain
        // style. EXERCISE shows question progress, hides the learn tab and uses the pre style for
        // the exercise tab. STUDY leaves the tabs to updateLearnTab.
        if (studyStatus == CourseStudyStatus.COMPLETE) {
            updateProgress(course, false);
            setLearnTab("重新学习", 3);
            setExerciseTabStyle(false);
            updateExerciseTab(true);
        } else if (studyStatus == CourseStudyStatus.EXERCISE) {
            updateProgress(course, true);
            if (learnTabLayout.getVisibility() == View.VISIBLE) {
                learnTabLayout.setVisibility(View.GONE);
            }
            setExerciseTabStyle(true);
            updateExerciseTab(true);
        } else {
            updateProgress(course, false);
            updateLearnTab(course);
        }
    }

    private void updateExerciseTab(boolean preExercise) {
        // The bottom shortcuts need at least one completed record. The exercise tab also needs
        // preExercise to be true.
        long count = LearnRecordDao.countCompletedRecords();
        if (count > 0) {
            setBottomLayoutVisible(true);
        } else {
            setBottomLayoutVisible(false);
        }
        if (preExercise && count > 0) {
            exerciseTabLayout.setVisibility(View.VISIBLE);
        } else {
            exerciseTabLayout.setVisibility(View.GONE);
        }
    }

    private void setBottomLayoutVisible(boolean visible) {
        if (visible) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void updateProgress(CourseTable course, boolean exercise) {
        String logo;
        String unit;
        int max;
        int progress;
        int dailyGoals;
        if (exercise) {
            logo = "复习进度：";
            unit = "题";
            // Exercise mode counts four questions per word. For example, 300 words gives max 1200,
            // and a stored 500 correct answers shows 500/1200. With a group size of 40, 700 / 40
            // is 17 with remainder 20, so 18 days.
            max = course.total_words * 4;
            progress = (int) PreferenceUtil.get(ForeignersApp.context, "exercise_right_num_key", 0);
            if (progress > max) {
                progress = max;
            }
            dailyGoals = (int) PreferenceUtil.get(ForeignersApp.context, "exercise_num_per_group", 15);
        } else {
            logo = "学习进度：";
            unit = "词";
            max = course.total_words;
            // Progress is clamped to total_words, so the bar never overflows and the remaining
            // count never goes negative.
            if (course.studied_total > course.total_words) {
                progress = course.total_words;
            } else {
                progress = course.studied_total;
            }
            // A temporary goal set from the picker takes precedence over daily_goals when counting
            // days.
            if (ForeignersApp.user.temp_daily_goals > 0) {
                dailyGoals = ForeignersApp.user.temp_daily_goals;
            } else {
                dailyGoals = ForeignersApp.user.daily_goals;
            }
        }
        studyProgressBar.setMax(max);
        studyProgressBar.setProgress(progress);
        // The bar is always updated, but the texts are only updated when both totals are positive;
        // otherwise they keep earlier values. This also keeps calcRemainDays from dividing by
        // zero.
        if (course.total_words <= 0 || dailyGoals <= 0) {
            return;
        }
        studyProgressText.setText(logo + progress + "/" + max + unit);
        surplusDaysText.setText("剩余" + calcRemainDays(max - progress, dailyGoals) + "天");
    }

    private void updateLearnTab(CourseTable course) {
        learnTabTip.setVisibility(View.GONE);
        // Any preview or review done today means a group is in progress: the learn tab shows a
        // continue prompt with its tip, and the exercise tab keeps its plain style.
        if (ForeignersApp.user.last_course.preview_today > 0 || ForeignersApp.user.last_course.review_today > 0) {
            setLearnTab("继续学习", 1);
            learnTabTip.setVisibility(View.VISIBLE);
            updateExerciseTab(true);
            setExerciseTabStyle(false);
        } else {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            LearnRecordTable record = LearnRecordDao.findLearnRecordByDate(today);
            // A studied course whose record for today met the goal enables the exercise badge and
            // offers one more group. The exercise tab uses the pre style until
            // exercise_complete_date_key holds today's date.
            if (course.studied_total > 0 && record != null && record.is_complete_goal) {
                reviewAvailable = true;
                if (presenter != null) {
                    presenter.showCourse(course);
                }
                updateExerciseTab(true);

                String preDate = (String) PreferenceUtil.get(ForeignersApp.context, "exercise_complete_date_key", "");
                if (!today.equals(preDate)) {
                    setExerciseTabStyle(true);
                } else {
                    setExerciseTabStyle(false);
                }

                setLearnTab("再学一组", 3);


            } else {
                if (presenter != null) {
                    presenter.showCourse(course);
                }
                setLearnTab("开始学单词", 1);
                // Before anything is studied the exercise tab stays hidden. Once words are studied
                // it appears in its plain style next to the start prompt.
                if (course.studied_total > 0) {
                    updateExerciseTab(true);
                    setExerciseTabStyle(false);
                } else {
                    updateExerciseTab(false);
                }

            }
        }
    }

    /**
     * Type 3 uses the exercise background, type 2 the one-more background, and any other type the
     * learn background. The tab is made visible again because the EXERCISE layout hides it.
     */
    private void setLearnTab(String text, int type) {
        learnTabText.setText(text);
        if (type == 3) {
            learnTabLayout.setBackgroundResource(R.drawable.main_course_exercise_bg_selector);
            learnTabText.setTextColor(getResources().getColor(R.color.main_one_more_text_color));
        } else if (type == 2) {
            learnTabLayout.setBackgroundResource(R.drawable.main_course_one_more_bg_selector);
            learnTabText.setTextColor(getResources().getColor(R.color.main_one_more_text_color));
        } else {
            learnTabLayout.setBackgroundResource(R.drawable.main_course_learn_bg_selector);
            learnTabText.setTextColor(getResources().getColor(R.color.main_learn_text_color));
        }
        if (learnTabLayout.getVisibility() != View.VISIBLE) {
            learnTabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setExerciseTabStyle(boolean pre) {
        // true gives the exercise tab the learn tab's background and text color; false gives it
        // the exercise background.
        if (pre) {
            exerciseTabLayout.setBackgroundResource(R.drawable.main_course_learn_bg_selector);
            exerciseTabText.setTextColor(getResources().getColor(R.color.main_learn_text_color));
        } else {
            exerciseTabLayout.setBackgroundResource(R.drawable.main_course_exercise_bg_selector);
            exerciseTabText.setTextColor(getResources().getColor(R.color.main_one_more_text_color));
        }
    }

    private void checkDailyExercise() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String time = (String) PreferenceUtil.get(ForeignersApp.context, "home_exercise_num_click", "");
        // Once the exercise tab has been clicked today, presenter.updateCourse is not called again
        // until the date changes.
        if (today.equals(time)) {
            return;
        }
        presenter.updateCourse(ForeignersApp.user.last_course);
    }

    public void bindViews(View root) {
        rootView = (RelativeLayout) root.findViewById(R.id.root_view);
        headerLayout = (RelativeLayout) root.findViewById(R.id.new_main_header);
        headerLayout.setOnClickListener(homeClickListener);

        calendarView = (CustomCalendarView) root.findViewById(R.id.new_main_custom_calendar_view);

        courseCover = (ImageView) root.findViewById(R.id.new_main_course_cover);
        courseStatusIcon = (ImageView) root.findViewById(R.id.new_main_course_course_status);
        courseNameText = (TextView) root.findViewById(R.id.new_main_course_name);
        studyProgressBar = (ProgressBar) root.findViewById(R.id.new_main_course_study_progress);
        studyProgressText = (TextView) root.findViewById(R.id.new_main_course_study_progress_text);
        surplusDaysText = (TextView) root.findViewById(R.id.new_main_course_study_surplus_days);

        alterLayout = (LinearLayout) root.findViewById(R.id.new_main_course_alter);

        learnTabLayout = (RelativeLayout) root.findViewById(R.id.tab_learn_layout);
        learnTabText = (TextView) root.findViewById(R.id.tab_learn);
        learnTabTip = root.findViewById(R.id.tab_learn_tip);

        exerciseTabLayout = (RelativeLayout) root.findViewById(R.id.tab_exercise_layout);
        exerciseTabText = (TextView) root.findViewById(R.id.tab_exercise);
        exerciseTip = (TextView) root.findViewById(R.id.tab_exercise_tip);

        bottomLayout = (LinearLayout) root.findViewById(R.id.home_bottom_layout);
        readingButton = (TextView) root.findViewById(R.id.home_bottom_reading);
        vocabButton = (TextView) root.findViewById(R.id.home_bottom_vocab);
        inviteButton = (TextView) root.findViewById(R.id.home_bottom_invite);

        vocabTip = root.findViewById(R.id.home_bottom_vocab_tip);
        inviteTip = (ImageView) root.findViewById(R.id.home_bottom_invite_tip);

        promoteView = (SimplenessPromoteView) root.findViewById(R.id.home_promote_view);
        // The banner and the recommended courses start hidden and appear only through
        // showVipProduct and showCategories.
        promoteView.setVisibility(View.GONE);

        recommendContainer = (RecommendCourseContainer) root.findViewById(R.id.home_recommend_course);
        recommendContainer.setVisibility(View.GONE);

        courseCover.setOnClickListener(homeClickListener);
        courseNameText.setOnClickListener(homeClickListener);
        exerciseTabLayout.setOnClickListener(homeClickListener);

        learnTabLayout.setOnClickListener(homeClickListener);

        alterLayout.setOnClickListener(homeClickListener);

        readingButton.setOnClickListener(homeClickListener);
        vocabButton.setOnClickListener(homeClickListener);
        inviteButton.setOnClickListener(homeClickListener);

        promoteView.setOnClickListener(homeClickListener);

        // Both tip flags default to true, so the tips show until the matching button is clicked
        // once.
        boolean showVocabTip = (boolean) PreferenceUtil.get(ForeignersApp.context, "show_home_vocab_tip_key", true);
        if (showVocabTip) {
            vocabTip.setVisibility(View.VISIBLE);
        } else {
            vocabTip.setVisibility(View.GONE);
        }
        boolean showInviteTip = (boolean) PreferenceUtil.get(ForeignersApp.context, "show_home_invite_tip_key", true);
        if (showInviteTip) {
            inviteTip.setVisibility(View.VISIBLE);
        } else {
            inviteTip.setVisibility(View.GONE);
        }

    }

    public void showGoalDialog() {
        if (ForeignersApp.user == null) {
            return;
        }
        CourseTable course = ForeignersApp.user.last_course;
        if (course == null) {
            return;
        }
        // The picker starts at the temporary goal when one is set, else at daily_goals. The words
        // left, total_words minus studied_total, are passed along with the "5" and "100" bounds.
        int defGoals = ForeignersApp.user.daily_goals;
        if (ForeignersApp.user.temp_daily_goals > 0) {
            defGoals = ForeignersApp.user.temp_daily_goals;
        }
        GoalPickerDialog dialog = new GoalPickerDialog(activity, "5", "100", course.total_words - course.studied_total, numberListener);
        dialog.setLoop(false);
        dialog.showWithValue(defGoals + "");
    }

    /**
     * Returns true only after showing the dialog. It returns false with nothing shown when there
     * is no user, no course, or no preview or review today.
     */
    public boolean showRemainWordsDialog() {
        if (ForeignersApp.user == null) {
            return false;
        }
        if (ForeignersApp.user.last_course == null) {
            return false;
        }
        if (ForeignersApp.user.last_course.preview_today <= 0 && ForeignersApp.user.last_course.review_today <= 0) {
            return false;
        }
        // Words left in the current group of daily_goals. For example, a goal of 20 with
        // test_today 45 gives 20 - 45 % 20 = 15; an exact multiple shows the full 20. A
        // daily_goals of zero is replaced by the default first, as in StudyActivity.
        if (ForeignersApp.user.daily_goals == 0) {
            // The default is written into the shared user object only in memory; nothing in this
            // method saves it.
            ForeignersApp.user.daily_goals = AppConfig.defaultDailyGoals;
        }
        int remain = ForeignersApp.user.daily_goals - ForeignersApp.user.last_course.test_today % ForeignersApp.user.daily_goals;
        CommonDialog dialog = new CommonDialog(activity, R.style.common_dialog_style);
        dialog
                .setContent("您当前学习仅剩" + remain + "个单词，\n建议您完成后再退出英语概念口语单词")
                .setOneButton("退出应用", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity)activity).exitApp();
                    }
                })
                .setTwoButton("留下学完", null)
                .show();
        return true;
    }

}
