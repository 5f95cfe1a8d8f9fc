/*
 * Builds the screen shown when a learning session is interrupted. onPreCreate reads the session
 * length from the intent and the words from the static sharedWords field. It drops duplicate word
 * ids and picks up to four words with a short assist video and up to four with an explanation
 * video. initViews depends on those collections: it sizes the cards, gathers four fixed slots per
 * section, shows the word count and minutes, and fills or hides each section. Tapping a card opens
 * the matching video activity, with the word passed in the intent.
 */
package com.zaldarel.foreigners.module.learn;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.widget.RoundRectLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学习中断时的界面
 */
public class LearnInterruptActivity extends NewBaseActivity {

    private TextView numText;
    private TextView timeText;
    private TextView closeButton;
    private RelativeLayout titleLayout;
    private TextView videoEndText;
    private LinearLayout assistVideoView;
    private LinearLayout explainVideoView;

    /**
     * Static hand-off: the words are set before this activity starts and are read in onPreCreate.
     * Nothing here clears the field.
     */
    public static ArrayList<WordTable> sharedWords;
    /**
     * The intent extra holds the session length in milliseconds.
     */
    public static final String EXTRA_LEARN_TIME_KEY = "LEARN_TIME_KEY";

    /**
     * Keyed by word_id to drop repeats. Its size, not the video lists, is the word count shown in
     * the header.
     */
    private HashMap<String, WordTable> wordIdMap = new HashMap<>();
    private ArrayList<WordTable> assistWords = new ArrayList<>();
    private ArrayList<WordTable> explainWords = new ArrayList<>();
    /**
     * These are the pixel sizes for each video card, two cards per row, worked out once in
     * initViews.
     */
    private int itemWidth, itemHeight;
    private float cardRatio = 16f / 12f;
    private int studyMinutes;
    /**
     * The slot lists are parallel and indexed 0 to 3: index i in each list belongs to the same
     * card.
     */
    private List<LinearLayout> assistVideoButtons = new ArrayList<>();
    private List<RoundRectLayout> assistVideoContainers = new ArrayList<>();
    private List<ImageView> assistVideoThumbs = new ArrayList<>();
    private List<TextView> assistWordTexts = new ArrayList<>();
    private List<LinearLayout> explainVideoButtons = new ArrayList<>();
    private List<RoundRectLayout> explainVideoContainers = new ArrayList<>();
    private List<ImageView> explainVideoThumbs = new ArrayList<>();
    private List<TextView> explainWordTexts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_interrupt;
    }

    @Override
    protected void initViews() {
        MobclickAgent.onEvent(activity, "E15_A15");

        // Two cards share the screen width minus 38dp. For example, if the screen is 1080 px and
        // 38dp maps to 114 px, each card is (1080 − 114) / 2 = 483 px wide.
        itemWidth = (ScreenUtils.getScreenWidth(ForeignersApp.appContext) - DensityUtils.dp2px(ForeignersApp.appContext, 38)) / 2;
        // Dividing by 16/12 makes the height three quarters of the width: 483 becomes 362 after
        // the int cast.
        itemHeight = (int) (itemWidth / cardRatio);
        numText = (TextView) findViewById(R.id.learn_num);
        timeText = (TextView) findViewById(R.id.learn_time);
        closeButton = (TextView) findViewById(R.id.close_btn);
        titleLayout = (RelativeLayout) findViewById(R.id.video_title_layout);
        videoEndText = (TextView) findViewById(R.id.video_end);
        assistVideoView = (LinearLayout) findViewById(R.id.assist_video_view);
        // Each section has exactly four slots, which matches the loop bound in the bind methods
        // and the cap applied in onPreCreate.
        assistVideoButtons.add((LinearLayout) findViewById(R.id.assist_video_1));
        assistVideoButtons.add((LinearLayout) findViewById(R.id.assist_video_2));
        assistVideoButtons.add((LinearLayout) findViewById(R.id.assist_video_3));
        assistVideoButtons.add((LinearLayout) findViewById(R.id.assist_video_4));
        assistVideoContainers.add((RoundRectLayout) findViewById(R.id.assist_video_container_1));
        assistVideoContainers.add((RoundRectLayout) findViewById(R.id.assist_video_container_2));
        assistVideoContainers.add((RoundRectLayout) findViewById(R.id.assist_video_container_3));
        assistVideoContainers.add((RoundRectLayout) findViewById(R.id.assist_video_container_4));
        assistVideoThumbs.add((ImageView) findViewById(R.id.assist_video_thumb_1));
        assistVideoThumbs.add((ImageView) findViewById(R.id.assist_video_thumb_2));
        assistVideoThumbs.add((ImageView) findViewById(R.id.assist_video_thumb_3));
        assistVideoThumbs.add((ImageView) findViewById(R.id.assist_video_thumb_4));
        assistWordTexts.add((TextView) findViewById(R.id.assist_word_1));
        assistWordTexts.add((TextView) findViewById(R.id.assist_word_2));
        assistWordTexts.add((TextView) findViewById(R.id.assist_word_3));
        assistWordTexts.add((TextView) findViewById(R.id.assist_word_4));
        explainVideoView = (LinearLayout) findViewById(R.id.explain_video_view);
        explainVideoButtons.add((LinearLayout) findViewById(R.id.explain_video_1));
        explainVideoButtons.add((LinearLayout) findViewById(R.id.explain_video_2));
        explainVideoButtons.add((LinearLayout) findViewById(R.id.explain_video_3));
        explainVideoButtons.add((LinearLayout) findViewById(R.id.explain_video_4));
        explainVideoContainers.add((RoundRectLayout) findViewById(R.id.explain_video_container_1));
        explainVideoContainers.add((RoundRectLayout) findViewById(R.id.explain_video_container_2));
        explainVideoContainers.add((RoundRectLayout) findViewById(R.id.explain_video_container_3));
        explainVideoContainers.add((RoundRectLayout) findViewById(R.id.explain_video_container_4));
        explainVideoThumbs.add((ImageView) findViewById(R.id.explain_video_thumb_1));
        explainVideoThumbs.add((ImageView) findViewById(R.id.explain_video_thumb_2));
        explainVideoThumbs.add((ImageView) findViewById(R.id.explain_video_thumb_3));
        explainVideoThumbs.add((ImageView) findViewById(R.id.explain_video_thumb_4));
        explainWordTexts.add((TextView) findViewById(R.id.explain_word_1));
        explainWordTexts.add((TextView) findViewById(R.id.explain_word_2));
        explainWordTexts.add((TextView) findViewById(R.id.explain_word_3));
        explainWordTexts.add((TextView) findViewById(R.id.explain_word_4));
        closeButton.setOnClickListener(this);

        // Both calls read the count, minutes and word lists that onPreCreate filled in, so they
        // only show data if that ran first.
        updateHeader();
        refreshVideoSections();
    }

    private void refreshVideoSections() {
        // The shared title and end text are shown if either section has words; each section is
        // then shown or hidden on its own.
        if (assistWords.size() > 0 || explainWords.size() > 0) {
            titleLayout.setVisibility(View.VISIBLE);
            videoEndText.setVisibility(View.VISIBLE);
            if (assistWords.size() > 0) {
                assistVideoView.setVisibility(View.VISIBLE);
                bindAssistVideos();
            } else {
                assistVideoView.setVisibility(View.GONE);
            }
            if (explainWords.size() > 0) {
                explainVideoView.setVisibility(View.VISIBLE);
                bindExplainVideos();
            } else {
                explainVideoView.setVisibility(View.GONE);
            }
        } else {
            titleLayout.setVisibility(View.GONE);
            videoEndText.setVisibility(View.GONE);
            assistVideoView.setVisibility(View.GONE);
            explainVideoView.setVisibility(View.GONE);
        }
    }

    private void bindAssistVideos() {
        // Slots beyond the list size are set to GONE. Lists never hold more than four words, so
        // get(i) stays in range.
        for (int i = 0; i < 4; i++) {
            if (i < assistWords.size()) {
                WordTable word = assistWords.get(i);
                assistVideoButtons.get(i).setVisibility(View.VISIBLE);
                // The tag carries the word to assistClickListener, so one listener serves all four
                // slots.
                assistVideoButtons.get(i).setTag(word);
                assistVideoButtons.get(i).setOnClickListener(assistClickListener);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) assistVideoContainers.get(i).getLayoutParams();
                lp.height = itemHeight;
                lp.width = itemWidth;
                assistVideoContainers.get(i).setLayoutParams(lp);
                assistVideoContainers.get(i).setCornerRadius(DensityUtils.dp2px(activity, 6));
                ImageLoader.load(activity, word.short_assist_thumbnail, assistVideoThumbs.get(i));
                assistWordTexts.get(i).setText(word.name);
            } else {
                assistVideoButtons.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void bindExplainVideos() {
        for (int i = 0; i < 4; i++) {
            if (i < explainWords.size()) {
                WordTable word = explainWords.get(i);
                explainVideoButtons.get(i).setVisibility(View.VISIBLE);
                explainVideoButtons.get(i).setTag(word);
                explainVideoButtons.get(i).setOnClickListener(explainClickListener);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) explainVideoContainers.get(i).getLayoutParams();
                lp.height = itemHeight;
                lp.width = itemWidth;
                explainVideoContainers.get(i).setLayoutParams(lp);
                explainVideoContainers.get(i).setCornerRadius(DensityUtils.dp2px(activity, 6));
                // videoExplain is non-null here because onPreCreate only adds words with a
                // non-null videoExplain and a non-empty explain_videouri.
                ImageLoader.load(activity, word.videoExplain.explain_h_thumbnailuri, explainVideoThumbs.get(i));
                explainWordTexts.get(i).setText(word.name);
            } else {
                explainVideoButtons.get(i).setVisibility(View.GONE);
            }

        }
    }

    private void updateHeader() {
        // This counts every distinct word, including words that appear in neither video section.
        numText.setText(wordIdMap.size() + "");
        timeText.setText(studyMinutes + "");
    }


    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                MobclickAgent.onEvent(activity, "E15_A16", "返回首页");
                activity.finish();
                break;
        }

    }

    @Override
    protected void onPreCreate() {
        Intent intent = getIntent();
        long duration = intent.getLongExtra(EXTRA_LEARN_TIME_KEY, 0);
        // Milliseconds are truncated to whole minutes, with a floor of 1. For example, 150000 ms
        // shows 2, while 30000 ms or a missing extra shows 1.
        studyMinutes = (int) (duration / 1000 / 60);
        if (studyMinutes <= 0) {
            studyMinutes = 1;
        }

        if (sharedWords != null) {
            for (WordTable word : sharedWords) {
                // The first occurrence of a word_id is kept and later repeats are skipped. One
                // word can go into both the assist and the explain list.
                if (!wordIdMap.containsKey(word.word_id)) {
                    wordIdMap.put(word.word_id, word);
                    // Once a list holds four words, further words are still counted in wordIdMap
                    // but not added to that list.
                    if (assistWords.size() < 4) {
                        if (!TextUtils.isEmpty(word.short_assist_video)) {
                            assistWords.add(word);
                        }
                    }
                    if (explainWords.size() < 4) {
                        if (word.videoExplain != null && !TextUtils.isEmpty(word.videoExplain.explain_videouri)) {
                            explainWords.add(word);
                        }
                    }
                }
            }
        }

    }


    @Override
    protected void onPostCreate() {
        super.onPostCreate();
    }

    /**
     * The tag set in bindAssistVideos supplies the word; a view without one is ignored.
     */
    private View.OnClickListener assistClickListener = v -> {
        WordTable word = (WordTable) v.getTag();
        if (word == null) {
            return;
        }
        MobclickAgent.onEvent(activity, "E15_A16", "助记视频点击");
        Intent intent = new Intent(activity, WordVideoActivity.class);
        intent.putExtra("word_key", word);
        // Only the assist path sends a video type; the explanation activity gets just the word.
        intent.putExtra("word_video_type_key", WordVideoType.short_assist);
        activity.startActivity(intent);
    };

    private View.OnClickListener explainClickListener = v -> {
        WordTable word = (WordTable) v.getTag();
        if (word == null) {
            return;
        }
        MobclickAgent.onEvent(activity, "E15_A16", "讲解视频点击");
        Intent intent = new Intent(activity, WordExplainVideoActivity.class);
        intent.putExtra("word_key", word);
        activity.startActivity(intent);
    };
}
