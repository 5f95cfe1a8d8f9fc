/*
 * Hosts the reading-practice fragment. Before creation it closes at once unless ReadingWords.words
 * holds at least one word; otherwise it reads the ReadingType from the intent. After creation it
 * prepares PangolinManager and switches in the fragment, which is built with that type.
 * finishWithResult hands RESULT_DONE back to the caller.
 */
package com.zaldarel.foreigners.module.learn.read;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.pangolin.PangolinManager;

public class ReadingActivity extends NewBaseFragmentActivity {
    private ReadingType readingType;

    @Override
    protected Fragment createFragment(String tag) {
        // The tag is not used. readingType comes from onPreCreate, which must have run before
        // switchFragment in onPostCreate asks for the fragment.
        return ReadingFragment.newInstance(readingType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reading;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();

        // With a null or empty list the activity finishes and readingType stays null.
        if (ReadingWords.words != null && ReadingWords.words.size() > 0) {
            readingType = (ReadingType) getIntent().getSerializableExtra("READING_TYPE");
        } else {
            finish();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        PangolinManager.INSTANCE.initSdk(getApplicationContext());

        PangolinManager.INSTANCE.requestPermission(getApplicationContext());
        PangolinManager.INSTANCE.createNative(activity);
        switchFragment("reading");
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    /**
     * Returns RESULT_DONE (2) with an empty intent. This runs both when leaving from the title bar
     * and after the session completes.
     */
    public void finishWithResult() {
        setResult(ReadingStartActivity.RESULT_DONE, new Intent());
        finish();
    }
}
