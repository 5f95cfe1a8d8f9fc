package com.zaldarel.foreigners.module.learn.exercise;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.EbbinghausRecordTable;
import com.zaldarel.foreigners.data.source.local.EbbinghausRecordSource;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ExerciseWordRespData;
import com.zaldarel.foreigners.widget.NewExerciseCompleteView;
import com.zaldarel.foreigners.widget.NewExerciseEbbinghausView;
import com.zaldarel.foreigners.widget.NewExerciseStartHeaderView;
import com.zaldarel.foreigners.widget.NewExerciseWordItemTitleView;
import com.zaldarel.foreigners.widget.TitleView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Start screen shown after an exercise round: the course's mastery, today's Ebbinghaus review
 * groups with their progress, and, once they are all done, the way on to the special exercises.
 * The start button opens the practice list of ExerciseStartActivity.
 */
public class NewExerciseStartActivity extends NewBaseActivity {

    private NewExerciseStartHeaderView headerView;
    private NewExerciseEbbinghausView ebbinghausView;
    private NewExerciseCompleteView completeView;
    private NewExerciseWordItemTitleView itemTitleView;
    protected CompositeDisposable disposables;
    private boolean firstFocus = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_exercise_start;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setDivideShow(false);
        headerView = (NewExerciseStartHeaderView) findViewById(R.id.exercise_start_header);
        ebbinghausView = (NewExerciseEbbinghausView) findViewById(R.id.exercise_ebbinghaus);
        completeView = (NewExerciseCompleteView) findViewById(R.id.exercise_complete);
        itemTitleView = (NewExerciseWordItemTitleView) findViewById(R.id.exercise_word_title);
        findViewById(R.id.start_exercise).setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.start_exercise) {
            startActivity(new Intent(activity, ExerciseStartActivity.class));
            finish();
        }
    }

    @Override
    protected void onPostCreate() {
        // Without a user or a last course nothing is shown beyond the layout.
        if (ForeignersApp.user == null || ForeignersApp.user.last_course == null) {
            return;
        }
        CourseTable course = ForeignersApp.user.last_course;

        EbbinghausRecordTable record = EbbinghausRecordSource.queryToday();
        ebbinghausView.setEbbinghausRecordTable(record);
        int total = record == null ? 0 : countGroups(record.review_group_num);
        int complete = record == null ? 0 : countGroups(record.complete_group_num);
        itemTitleView.updateTitle(complete, total);
        // The message and its link to the special exercises show once today's groups are all
        // reviewed, or the whole book is.
        if (course.complete) {
            completeView.showBookComplete();
            completeView.setVisibility(View.VISIBLE);
        } else if (total > 0 && complete >= total) {
            completeView.setVisibility(View.VISIBLE);
        }

        disposables = new CompositeDisposable();
        ForeignersApiService.INSTANCE.practiceList(course.course_id, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ExerciseWordRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ExerciseWordRespData data) {
                        headerView.setPracticeInfo(data.practice_info);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Entries of a comma-separated group list such as "3,5,"; an empty list has none.
     */
    private int countGroups(String groups) {
        return TextUtils.isEmpty(groups) ? 0 : groups.split(",").length;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The group under review blinks once, when the screen is first on show.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            ebbinghausView.playReviewAnimation();
        }
    }
}
