/*
 * Inflates a result card for one WordTable, showing a video with a thumbnail, the word's name, its
 * phonetic, explanation text with inline images, and a vocabulary toggle. Callers attach the
 * hosting Dialog with setDialog, fill the card with setWordTable, and call release when finished
 * to reset the player and dispose pending requests. The toggle flips the word's flag and updates
 * WordRepository and the labels at once, then sends the request. If the request fails, the flag,
 * icon, text and repository are set back. VideoCallback dismisses the attached dialog whenever its
 * k method is invoked.
 */
package com.zaldarel.foreigners.module.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.DisabledScrollView;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultDialogView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private DisabledScrollView videoContainer;
    private MyJZVideoPlayer videoPlayer;
    private ImageView thumbnail;
    private TextView nameText;
    private TextView phoneticText;
    private TextView explainText;
    private WordTable wordTable;
    private LinearLayout vocabButton;
    private ImageView vocabIcon;
    private TextView vocabText;

    /**
     * May stay null; VideoCallback checks it before dismissing.
     */
    private Dialog dialog;

    /**
     * Holds the vocabulary requests; it is disposed only by release.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private View contentView;

    public SearchResultDialogView(Context context) {
        super(context);
        initView(context);
    }

    public SearchResultDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchResultDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * wordTable must be non-null, because its fields are read without any check. Each field either
     * sets or clears its view, so the card can be refilled for a different word.
     */
    public void setWordTable(WordTable wordTable) {
        this.wordTable = wordTable;

        // thumbnail is built in code, not taken from the layout; it is given to the player as its
        // thumb view only when the word has a video.
        if (TextUtils.isEmpty(wordTable.thumbnail)) {
            thumbnail.setVisibility(GONE);
        } else {
            thumbnail.setVisibility(VISIBLE);
            ImageLoader.load(context, wordTable.thumbnail, thumbnail);
        }
        if (TextUtils.isEmpty(wordTable.video)) {
            videoContainer.setVisibility(GONE);
        } else {
            videoContainer.setVisibility(VISIBLE);
            videoPlayer.setUrls(wordTable.video);
            ImageLoader.load(context, wordTable.thumbnail, thumbnail);
            videoPlayer.setThumbImageView(thumbnail);

        }
        nameText.setText(wordTable.name);
        if (!TextUtils.isEmpty(wordTable.phonetic_am)) {
            // For example, a phonetic of "ˈæpl" is shown as "/ˈæpl/"; an empty phonetic clears the
            // text, so a previous word's value does not remain.
            phoneticText.setText("/" + wordTable.phonetic_am + "/");
        } else {
            phoneticText.setText("");
        }
        // The vocabulary button appears only for words with at least one sentence. The word is
        // stored as the button's tag so that the click listener reads the word currently shown.
        if (wordTable.sentences != null && wordTable.sentences.size() > 0) {
            vocabButton.setVisibility(VISIBLE);
            vocabButton.setTag(wordTable);
            if (wordTable.isVocab) {
                vocabButton.setSelected(true);
                vocabText.setText("已收藏");
            } else {
                vocabButton.setSelected(false);
                vocabText.setText("收藏");
            }
        } else {
            vocabButton.setVisibility(GONE);
        }
        setExplainText(explainText, wordTable.getFirstTranslations(true));
    }

    /**
     * 设置图片表情
     */
    private void setExplainText(TextView textView, String content) {
        // Replaces each [[tag]] marker with an image built from its inner tag. For "a [[x]] b",
        // the match runs from 2 to 7, the tag is substring(4, 6), which is "x", and the span
        // covers all five characters, brackets included. The lazy .*? keeps "[[a]][[b]]" as two
        // separate markers.
        if (!TextUtils.isEmpty(content)) {
            textView.setVisibility(VISIBLE);
            //正则匹配[[]]
            Pattern p = Pattern.compile("\\[\\[.*?\\]\\]");
            Matcher m = p.matcher(content);

            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                String tag = content.substring(start + 2, end - 2);
                Drawable d = SpanUtils.createDrawable(context, tag);
                VerticalCenterImageSpan span = new VerticalCenterImageSpan(d);
                builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(builder);
        } else {
            // Empty content hides the view as well as clearing it.
            textView.setText("");
            textView.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        this.context = context;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // The layout is inflated without a parent and then added as this view's only child at the
        // end of initView.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_search_result, null);
        videoContainer = (DisabledScrollView) contentView.findViewById(R.id.search_word_video_container);
        videoPlayer = (MyJZVideoPlayer) contentView.findViewById(R.id.search_word_video);
        videoPlayer.resizeStartIcon();
        videoPlayer.setVideoAllCallBack(new VideoCallback());
        thumbnail = new ImageView(this.context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nameText = (TextView) contentView.findViewById(R.id.search_word_name);
        phoneticText = (TextView) contentView.findViewById(R.id.search_word_phonetic);
        explainText = (TextView) contentView.findViewById(R.id.search_word_explain);
        vocabButton = (LinearLayout) contentView.findViewById(R.id.word_add_vocab);
        vocabIcon = (ImageView) contentView.findViewById(R.id.word_add_vocab_img);
        vocabText = (TextView) contentView.findViewById(R.id.word_add_vocab_text);
        vocabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the same WordTable object passed to setWordTable, so changing isVocab
                // here changes the caller's object too.
                WordTable wordTable = (WordTable) v.getTag();
                // A word already in the vocabulary is removed with action "2"; otherwise it is
                // added with "1". The labels change before the request returns.
                if (wordTable.isVocab) {
                    wordTable.isVocab = false;
                    vocabIcon.setSelected(false);
                    vocabText.setText("收藏");
                    updateVocab("2", wordTable);
                    Toasts.show("移除生词本成功");
                } else {
                    wordTable.isVocab = true;
                    vocabIcon.setSelected(true);
                    vocabText.setText("已收藏");
                    updateVocab("1", wordTable);
                    Toasts.show("添加生词本成功");
                }
            }
        });

        LinearLayout.LayoutParams mLayoutParamsWW = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView, mLayoutParamsWW);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * action is "1" to add or "2" to remove, matching the click listener. On success nothing more
     * is done, because the local state has already been changed.
     */
    private void updateVocab(final String action, final WordTable wordTable) {
        // The local repository is updated before the request; onError puts it and the button back.
        WordRepository.getInstance().updateVocabulary(action, wordTable);

        ForeignersApiService.INSTANCE.vocabAction(action, wordTable.word_id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<RespData>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(final RespData respData) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Inverts the optimistic change. For example, when adding ("1") fails,
                        // added is true, so isVocab becomes false, the text goes back to "收藏", and
                        // the repository is updated with "2".
                        boolean added = "1".equals(action);
                        wordTable.isVocab = !added;
                        vocabIcon.setSelected(!added);
                        vocabText.setText(added ? "收藏" : "已收藏");
                        WordRepository.getInstance().updateVocabulary(added ? "2" : "1", wordTable);
                        Toasts.show("操作失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Call this when the card is no longer used; afterwards no vocabulary callback can reach these
     * views.
     */
    public void release() {
        VideoPlayerHelper.resetPlayer();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Same as stopAudio with looping turned off.
     */
    public void stop() {
        stopAudio(false);
    }

    /**
     * 停止所有播放器
     */
    public void stopAudio(boolean looping) {
        // videoPlayer is assigned in initView, so in practice this check holds once the card is
        // built. The STOP event is posted on the default EventBus before the player is set up.
        if (videoPlayer != null) {
            EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
            videoPlayer.setLooping(looping);
            videoPlayer.playFromCache();
        }
    }

    /**
     * Only k is overridden; it dismisses the dialog set through setDialog, if there is one.
     */
    class VideoCallback extends EmptyLogger {
        @Override
        public void k(String url, Object... objects) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
