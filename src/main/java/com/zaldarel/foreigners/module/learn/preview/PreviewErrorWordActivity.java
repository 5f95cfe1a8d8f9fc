package com.zaldarel.foreigners.module.learn.preview;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;

/**
 * Hosts one PreviewFragment for the words in PreviewWordHolder.words. The holder must be filled
 * before launch, or the activity finishes at once.
 */
public class PreviewErrorWordActivity extends NewBaseFragmentActivity {
    private static final String PREVIEW_TAG = "preview";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_preview;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {
        setupBaseListeners();
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected Fragment createFragment(String tag) {
        // The tag is ignored, so every tag gets a new PreviewFragment.
        return PreviewFragment.newInstance();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // 没有可预览的单词时直接关闭
        if (PreviewWordHolder.words == null || PreviewWordHolder.words.size() <= 0) {
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        showFragment(PREVIEW_TAG);
    }
}
