/*
 * Shows one word's detail page: a WordDialogView bound to the word, a blurred background made from
 * its thumbnail, and buttons for the mouth video, reading practice and sharing. While the page is
 * visible it listens on EventBus. A search start event makes the presenter fetch the word, and the
 * presenter calls back showWord to pop up the result dialog or resetState to post a search cancel.
 * Etyma list events open an EtymaDialogFragment as a child fragment.
 */
package com.zaldarel.foreigners.module.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.LazyFragment;
import com.zaldarel.foreigners.busevent.SearchWordEvent;
import com.zaldarel.foreigners.busevent.SentenceAudioEvent;
import com.zaldarel.foreigners.busevent.ShowEtymaListEvent;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.learn.read.ReadingWords;
import com.zaldarel.foreigners.share.ShareHelper;
import com.zaldarel.foreigners.share.ShareManager;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.StackBlur;
import com.zaldarel.foreigners.widget.EtymaDialogFragment;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WordDetailFragment extends LazyFragment<WordSearchPresenter> implements AssistVideoContract.View2 {
    private WordDialogView wordDialog;
    private ImageView bgImage;
    /**
     * Word being shown; it comes from the arguments, is replaced by each showWord2 call with a
     * non-null word, and every button checks it for null.
     */
    private WordTable wordTable;
    private TextView readingButton;
    private TextView videoButton;
    private TextView shareButton;
    /**
     * Passed through unchanged to WordDialogView.bindWord.
     */
    private String sourceKey;
    private TitleView titleView;

    public static WordDetailFragment newInstance(String sourceKey) {
        return newInstance(null, sourceKey);
    }

    /**
     * The word goes in as a Serializable under word_key; null is allowed and leaves the page
     * unbound until showWord2 gets a word.
     */
    public static WordDetailFragment newInstance(WordTable wordTable, String sourceKey) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("word_key", wordTable);
        bundle.putString("source_key", sourceKey);

        WordDetailFragment fragment = new WordDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Posts STOP for sentence audio on every pause, so audio does not keep playing once the page
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().post(new SentenceAudioEvent(SentenceAudioEvent.SentenceAudioAction.STOP));
    }

    /**
     * Unregisters here too, covering a destroy that happens while the page is still visible.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_word_detail;
    }

    @Override
    protected void initView(View view) {
        bgImage = (ImageView) view.findViewById(R.id.word_detail_bg);
        titleView = (TitleView) view.findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
        titleView.setLeftVisible(false);
        wordDialog = (WordDialogView) view.findViewById(R.id.word_detail_view);
        readingButton = (TextView) view.findViewById(R.id.word_detail_reading);
        videoButton = (TextView) view.findViewById(R.id.word_detail_header_video);
        shareButton = (TextView) view.findViewById(R.id.word_detail_share);

        readingButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Binds the word read in initArguments; with a null word nothing is bound.
        showWord2(wordTable);
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.word_detail_header_video:
                // The click is logged before the null check, so it counts even when there is no
                // video to open.
                MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A03", "单词详情页");
                if (wordTable == null || TextUtils.isEmpty(wordTable.head_videourl)) {
                    return;
                }
                Intent intent = new Intent(activity, WordVideoActivity.class);
                intent.putExtra("word_key", wordTable);
                intent.putExtra("word_video_type_key", WordVideoType.mouth);

                activity.startActivity(intent);
                break;
            case R.id.word_detail_reading:
                if (wordTable == null) {
                    return;
                }
                Intent espIntent = new Intent(activity, ReadingActivity.class);
                espIntent.putExtra("READING_TYPE", ReadingType.WORD);

                List<WordTable> esps = new ArrayList<>();
                esps.add(wordTable);
                // ReadingActivity receives its word list through the static ReadingWords.words,
                // not through the intent; only the current word is passed.
                ReadingWords.words = esps;

                MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A01", "单词详情页底部");
                startActivity(espIntent);
                break;
            case R.id.word_detail_share:
                if (wordTable == null) {
                    return;
                }

                int studyNum = LearnRecordDao.countUniqueAnswerIds(2);
                ShareManager.share(activity, ShareHelper.createWordShareParams(wordTable, studyNum, false), true);

                break;
        }
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        wordTable = (WordTable) arguments.getSerializable("word_key");
        sourceKey = arguments.getString("source_key");
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        super.onVisibleChanged(isVisibleToUser);

        // Registers with priority 0 on becoming visible and unregisters when hidden, so only the
        // visible page reacts to search and etyma events. Any video held by the word view is
        // released on each return to view.
        if (isVisibleToUser) {
            EventBus.getDefault().register(this, 0);

            if (null != wordDialog) {
                wordDialog.releaseVideo();
            }
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showWord2(@Nullable WordTable wordTable) {
        if (null == wordTable) {
            return;
        }
        this.wordTable = wordTable;

        if (!TextUtils.isEmpty(wordTable.assistThumbnail)) {
            // If the activity is no longer usable the method returns here, so bindWord below is
            // skipped as well.
            if (!ImageLoader.isContextValid(activity)) {
                return;
            }

            Glide.with(activity)
                    .asBitmap()
                    .load(wordTable.assistThumbnail)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmap == null) {
                                return;
                            }

                            // Shrinks to one eighth in each dimension before a radius-20 blur; an
                            // 800x600 thumbnail becomes 100x75, so the blur works on 1/64 of the
                            // pixels.
                            Bitmap smallBitmap = BitmapUtils.scale(bitmap, 0.125f, 0.125f);
                            bgImage.setImageBitmap(StackBlur.blur(smallBitmap, 20, true));
                        }
                    });
        }
        wordDialog.bindWord(wordTable, sourceKey);
    }

    @Override
    public void showWord(WordTable wordTable) {
        if (null == wordTable) {
            return;
        }

        // Results arriving while the page is hidden are dropped, and no cancel event is posted for
        // them.
        if (!isVisibleToUser()) {
            return;
        }

        SearchResultDialogs.show(activity, wordTable, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the result dialog posts SEARCH_CANCEL, the same event a failed search
                // ends with.
                resetState();
            }
        });
    }

    @Override
    public void resetState() {
        SearchWordEvent event = new SearchWordEvent(SearchWordEvent.SearchWordAction.SEARCH_CANCEL);
        EventBus.getDefault().post(event);
    }

    /**
     * EventBus delivers this on a background thread because of its method name. Only SEARCH_START
     * with a non-empty word starts a lookup, and the word is lowercased first, so "Apple" and
     * "apple" search the same.
     */
    public void onEventBackgroundThread(SearchWordEvent event) {
        String word = event.getWord();
        SearchWordEvent.SearchWordAction action = event.getAction();
        if (SearchWordEvent.SearchWordAction.SEARCH_START == action && !TextUtils.isEmpty(word)) {
            presenter.loadVideos(word.toLowerCase());
        }
    }

    public void onEventMainThread(ShowEtymaListEvent event) {
        Bundle bundle = new Bundle();
        // The event title travels under ETYMA_EXCEPT_WORDID next to the etyma itself.
        bundle.putSerializable("ETYMA_DETAIL_KEY", event.getEtyma());
        bundle.putString("ETYMA_EXCEPT_WORDID", event.getTitle());

        EtymaDialogFragment etymaDialogFragment = new EtymaDialogFragment();
        etymaDialogFragment.setArguments(bundle);
        etymaDialogFragment.show(getChildFragmentManager(), "");
    }
}
