package com.zaldarel.foreigners.module.learn;

import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.video.MultiSampleVideo;
import com.zaldarel.foreigners.widget.WordSentenceView;

import de.greenrobot.event.EventBus;

/**
 * Plays the first sentence of the word passed under "WORD_KEY" with its looping video, and closes
 * with a slide animation.
 */
public class SentenceVideoActivity extends NewBaseActivity {


    private Sentence sentence;
    private WordTable wordTable;

    private MultiSampleVideo videoView;
    private WordSentenceView sentenceView;
    private TextView closeView;

    @Override
    protected void initViews() {
        closeView = (TextView) findViewById(R.id.close);

        sentenceView = (WordSentenceView) findViewById(R.id.word_sentence);
        videoView = (MultiSampleVideo) findViewById(R.id.sentence_image);

        sentenceView.setSentenceClickable(false);
        // This relies on onPreCreate having set both wordTable and sentence.
        sentenceView.bindSentence("", wordTable.name, sentence, wordTable.exchanges);
        videoView.setPlayPosition(30);
        videoView.setLooping(true);
        videoView.setVideo(sentence.videourl, sentence.thumbnailurl);

        closeView.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause posts STOP, so sentence audio that listens for this event stops when the
        // screen leaves the foreground.
        EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        this.wordTable = (WordTable) getIntent().getSerializableExtra("WORD_KEY");
        // Only the first sentence is used. A missing word, a null list or an empty list leaves
        // sentence null, and the activity finishes.
        if (wordTable != null && wordTable.sentences != null && wordTable.sentences.size() > 0) {
            this.sentence = wordTable.sentences.get(0);
        }
        if (this.sentence == null) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Playback restarts on every focus gain, including a return from a dialog or another app.
        if (hasFocus) playVideo();
    }

    public void playVideo() {
        if (this.videoView != null) {
            this.videoView.startPlay();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sentence_video;
    }

    @Override
    public void finish() {
        // The transition is set after super.finish, so every close path gets the same exit
        // animation, including the early finish when no sentence is found.
        super.finish();
        overridePendingTransition(R.anim.up_to_bottom_in, R.anim.up_to_bottom_out);
    }
}
