/*
 * Hosts the exercise fragment for one chapter whose id comes from the intent extra CHAPTER_ID_KEY,
 * and shows that fragment in fragment_container after the PangolinManager setup calls in
 * onPostCreate.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.pangolin.PangolinManager;

public class ChapterExerciseActivity extends NewBaseFragmentActivity {

    private String chapterId;

    @Override
    protected Fragment createFragment(String tag) {
        // Ignores the tag, so every switchFragment call builds an exercise fragment for chapterId.
        return ChapterExerciseFragment.newInstance(chapterId);
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapter_exercise;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        chapterId = getIntent().getStringExtra("CHAPTER_ID_KEY");
        // A missing or empty id finishes the activity.
        if (TextUtils.isEmpty(chapterId)) {
            finish();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        PangolinManager.INSTANCE.initSdk(getApplicationContext());
        PangolinManager.INSTANCE.requestPermission(getApplicationContext());
        PangolinManager.INSTANCE.createNative(activity);

        // Shows the fragment only after the three PangolinManager calls have run.
        switchFragment("CourseExercise");
    }

    public void closePage() {
        finish();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
