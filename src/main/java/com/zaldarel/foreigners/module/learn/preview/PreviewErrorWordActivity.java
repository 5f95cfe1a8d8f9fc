/*
 * Fragment-hosting screen that checks the shared WordCache.words list before creation and, when it
 * holds words, switches fragment_container to a single PreviewFragment under the "preview" tag.
 */
package com.zaldarel.foreigners.module.learn.preview;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.module.learn.WordCache;

/**
 * Hosts one PreviewFragment for the words in WordCache.words. The holder must be filled
 * before launch, or the activity finishes at once.
 */
public class PreviewErrorWordActivity extends NewBaseFragmentActivity {
    private static final String PREVIEW_TAG = "preview";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected Fragment createFragment(String tag) {
        // The tag is ignored, so every tag would get a new PreviewFragment. Only PREVIEW_TAG is
        // ever requested here.
        return PreviewFragment.newInstance();
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // 没有可预览的单词时直接关闭
        if (WordCache.words == null || WordCache.words.size() <= 0) {
            // An empty list is treated the same as null, so a launch with zero words closes the
            // screen.
            finish();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        switchFragment(PREVIEW_TAG);
    }
}
