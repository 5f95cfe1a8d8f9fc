/*
 * Shows a WordDetailFragment, under a translucent title bar, for the WordTable passed as a
 * serializable extra under detail_word_key.
 */
package com.zaldarel.foreigners.module.main;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseFragmentActivity;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.widget.TitleView;

public class WordDetailActivity extends NewBaseFragmentActivity {

    private TitleView titleView;
    private WordTable word;

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        word = (WordTable) getIntent().getSerializableExtra("detail_word_key");
        // finish only schedules the close, so switchFragment below still runs even when the extra
        // is missing.
        if (word == null) {
            finish();
        }

        switchFragment("fragment_key");
    }

    @Override
    protected Fragment createFragment(String key) {
        // The key is not used; the fragment gets the word read in onPostCreate, so it must be
        // built after that read.
        return WordDetailFragment.newInstance(word, "搜索");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_detail;
    }

    @Override
    protected void widgetClick(View v) {
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
}
