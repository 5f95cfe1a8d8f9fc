/*
 * Binds a list of WordTable objects to a RecyclerView as flip cards. The front shows the word, its
 * phonetic, an explanation with inline images, short_assist text and a looping sentence video;
 * flipping to the back starts cardVideo. The list is shared with the caller through setWords, and
 * the adapter mutates it when a word is marked with learn_type 10 and removed. State that must
 * survive view recycling, such as isFlipped, isVocab and learn_type, lives on the WordTable
 * objects, and views find their word through tags set in bindCardViewHolder. Owners react through
 * the remove, change, flip and vocabulary listeners.
 */
package com.zaldarel.foreigners.module.learn.preview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.flipview.EasyFlipView;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.data.bean.Sentence;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.learn.WordVideoActivity;
import com.zaldarel.foreigners.module.learn.WordVideoType;
import com.zaldarel.foreigners.module.learn.listener.WordSubmitListener;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.SpanUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MultiSampleVideo;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.RoundRectLayout;
import com.zaldarel.foreigners.widget.TrumpetAudioView;
import com.zaldarel.foreigners.widget.VerticalCenterImageSpan;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * There is only one view type, so every holder is a CardViewHolder, and onBindViewHolder casts to
 * it without checking.
 */
public class PreviewAdapter extends RecyclerView.Adapter {
    /**
     * Width-to-height ratio of each card's image area, used to size that area in the
     * CardViewHolder constructor.
     */
    private float aspectRatio = 4.0f / 3f;
    private Context context;
    /**
     * setWords replaces this by reference, so removals and additions made here also change the
     * caller's list.
     */
    private List<WordTable> words = new ArrayList<>();
    private WordRemoveListener removeListener;
    private WordChangeListener learnListener;
    private FlipListener flipListener;
    private WordSubmitListener vocabListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardViewHolder((CardViewHolder) holder, position);
    }

    /**
     * Card width in pixels: screen width minus DensityUtils' pixel value for 54. If that value is
     * 162 on a 1080px screen, each card is 918px wide.
     */
    private int itemWidth;

    public PreviewAdapter(Activity activity) {
        context = activity;
        itemWidth = ScreenUtils.getScreenWidth(ForeignersApp.instance) - DensityUtils.dp2px(ForeignersApp.instance, 54);
    }

    /**
     * Returns a new list holding the words from index to the end, or null when index is past the
     * last word. With five words, index 2 gives three words and index 5 gives null. Changing the
     * returned list does not change the adapter's list.
     */
    public List<WordTable> getWordsFrom(int index) {
        if (index > words.size() - 1) {
            return null;
        }

        List<WordTable> list = new ArrayList<>();
        list.addAll(words.subList(index, words.size()));
        return list;
    }

    public void setRemoveListener(WordRemoveListener listener) {
        removeListener = listener;
    }

    public void setLearnListener(WordChangeListener listener) {
        learnListener = listener;
    }

    public void setVocabListener(WordSubmitListener listener) {
        vocabListener = listener;
    }

    public void setFlipListener(FlipListener listener) {
        flipListener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every card.
     */
    public void setWords(List<WordTable> words) {
        this.words = words;
        notifyDataSetChanged();
    }

    /**
     * The word is always appended at the end, and position only decides the notification. A
     * position below the new size reports one insertion at the last index; any other position
     * redraws all cards.
     */
    public void addWord(int position, WordTable wordTable) {
        words.add(wordTable);
        if (position < words.size()) {
            notifyItemInserted(words.size() - 1);
        } else {
            notifyDataSetChanged();
        }
    }

    public CardViewHolder createCardHolder(ViewGroup parent, int viewType) {
        // The inflated card's width is overridden with itemWidth, so every card has the same width
        // whatever the layout file says.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_flipview, parent, false);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = itemWidth;
        layout.setLayoutParams(params);
        return new CardViewHolder(layout);
    }

    public void bindCardViewHolder(CardViewHolder holder, int position) {
        // For a null entry the method returns at once, so the recycled holder keeps whatever it
        // was last bound to.
        WordTable wordTable = words.get(position);
        if (wordTable == null) {
            return;
        }
        holder.audioView.setmAudioPath(wordTable.ph_am_url);
        // Clears any horizontal offset left on a recycled view.
        holder.itemView.setTranslationX(0);
        // Progress is one-based on both faces: position 2 in a list of 10 shows 3/10.
        holder.progressText.setText(position + 1 + "/" + words.size());
        holder.backProgress.setText(position + 1 + "/" + words.size());
        holder.wordName.setText(wordTable.name);
        holder.frontPhonetic.setText("/" + wordTable.phonetic_am + "/");
        bindExplanation(holder.explainText, wordTable.getFirstTranslations(true));
        bindSentenceVideo(wordTable, holder);
        // The holder's click handlers read the word back from these tags, so each tagged view must
        // be retagged on every bind.
        holder.shortAssistText.setTag(R.id.tag_preview_word_key, wordTable);
        holder.backMouth.setTag(R.id.tag_preview_word_key, wordTable);
        bindShortAssist(holder.shortAssistText, wordTable);
        holder.frontLayout.setTag(R.id.tag_preview_word_key, wordTable);
        holder.cardVideo.setVideoUrl(wordTable.video, true);
        ImageLoader.load(context, wordTable.thumbnail, holder.thumbView);
        ImageLoader.load(context, wordTable.thumbnail, holder.backBg);
        holder.backBg.setTag(R.id.tag_preview_word_key, wordTable);
        // A recycled flip view may be on either face, so it is forced to match the word's
        // isFlipped flag. A view already on the matching face is left alone.
        if (holder.flipView.getCurrentFlipState() == EasyFlipView.FlipState.FRONT_SIDE && words.get(position).isFlipped) {
            holder.flipView.setCurrentFlipState(EasyFlipView.FlipState.BACK_SIDE);
        } else if (holder.flipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE && !wordTable.isFlipped) {
            holder.flipView.setCurrentFlipState(EasyFlipView.FlipState.FRONT_SIDE);
        }

        // onFlipped reads this tag to report which position flipped.
        holder.flipView.setTag(position);

        holder.backWordName.setText(wordTable.name);
        holder.backPhonetic.setText("/" + wordTable.phonetic_am + "/");

        // The more button's click handler reads these two tags back; it takes the position from
        // getAdapterPosition, which stays right after an earlier card is removed.
        holder.moreButton.setTag(wordTable);
        holder.moreButton.setTag(R.id.tag_preview_master_icon, holder.masterIcon);

        // learn_type 10 is the value onMasterClick sets, and it shows masterIcon. Any other value
        // hides the icon, so recycled cards show no stale icon.
        if (wordTable.learn_type == 10) {
            holder.masterIcon.setVisibility(View.VISIBLE);
        } else {
            holder.masterIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Plays the icon animation, then removes the card 400ms later, after the 200ms animation has
     * finished. When position is the last index, only the icon animates and nothing is removed.
     */
    private void animateThenRemove(View icon, final int position) {
        playEntranceAnimation(icon);
        if (position < words.size() - 1) {
            // A no-argument Handler uses the calling thread's looper, which here is the UI thread
            // that delivered the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeWordAt(position);
                }
            }, 400);
        }
    }

    /**
     * Removes the word from the shared list, animates the removal, then tells removeListener 800ms
     * later.
     */
    private void removeWordAt(final int position) {
        boolean isNotLastPosition = true;
        words.remove(position);
        // This check runs after the removal, so it compares against the shorter list. With five
        // words, removing index 3 leaves four and reports false, while removing index 1 reports
        // true.
        if (position == words.size() - 1) {
            isNotLastPosition = false;
        }
        notifyItemRemoved(position);
        final boolean finalIsNotLastPosition = isNotLastPosition;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (removeListener != null) {
                    removeListener.onWordRemoved(position, finalIsNotLastPosition);
                }
            }
        }, 800);
    }

    /**
     * Makes the icon visible and eases it from 1.4x scale and 60% opacity to normal size and full
     * opacity over 200ms. A null icon is skipped.
     */
    private void playEntranceAnimation(final View icon) {
        if (icon == null) {
            return;
        }
        icon.setVisibility(View.VISIBLE);
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(ObjectAnimator.ofFloat(icon, "scaleX", 1.4f, 1f));
        animatorList.add(ObjectAnimator.ofFloat(icon, "scaleY", 1.4f, 1f));
        animatorList.add(ObjectAnimator.ofFloat(icon, "alpha", 0.6f, 1f));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.setDuration(200);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

    /**
     * Builds the short_assist text as HTML. When there is a short_assist_video, an image and a
     * coloured label are appended after the text; otherwise an image is placed before it. Empty
     * short_assist text hides the view.
     */
    private void bindShortAssist(TextView view, WordTable wordTable) {
        if (!TextUtils.isEmpty(wordTable.short_assist)) {
            view.setVisibility(View.VISIBLE);

            String imgStr = "";
            String memory = "";
            if (!TextUtils.isEmpty(wordTable.short_assist_video)) {
                memory = "<img src=\"2131558607\"><font color=\"#cccc57\"> 播放助记</font>";
            } else {
                imgStr = "<img src=\"2131558608\"> ";
            }

            String str = imgStr + wordTable.short_assist + memory;
            // The replacements wrap strong text in a font colour and turn underlined text into
            // strong text of another colour; Html.fromHtml then parses the result.
            Spanned result = Html.fromHtml(str.replaceAll("<strong>", "<strong><font color=\"#ffffff\">").
                    replaceAll("</strong>", "</font></strong>").replaceAll("<u>", "<strong><font color=\"#ffa440\">").
                    replaceAll("</u>", "</font></strong>"), new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    // Each img source is parsed as an integer drawable resource id. The drawable
                    // is then given its intrinsic bounds so the span can measure it.
                    int id = Integer.parseInt(source);
                    //根据id从资源文件中获取图片对象
                    Drawable d = context.getResources().getDrawable(id);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
            }, null);

            view.setText(result);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces every [[...]] marker in the explanation with an image span built from the text
     * between the brackets, and keeps the rest as plain text. An empty explanation clears and
     * hides the view, so a recycled card shows no stale text.
     */
    private void bindExplanation(TextView view, String str) {
        if (!TextUtils.isEmpty(str)) {
            view.setVisibility(View.VISIBLE);
            // The match is non-greedy, so "[[a]] x [[b]]" gives two matches rather than one that
            // spans both.
            String pattern = "\\[\\[.*?\\]\\]";

            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(str);

            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            while (m.find()) {
                int start = m.start();
                int end = m.end();

                // Drops the two brackets on each side. In "n. [[v]] run" the match covers 3 to 8,
                // and substring(5, 6) gives "v".
                String trimmed = str.substring(start + 2, end - 2);

                VerticalCenterImageSpan span = new VerticalCenterImageSpan(SpanUtils.createDrawable(context, trimmed));
                // The span covers the whole marker, brackets included, so the image takes its
                // place on screen.
                builder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setText(builder);
        } else {
            view.setText("");
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first sentence's video is used. With no sentences the player gets empty URLs, so a
     * recycled holder drops the previous card's video. Both branches set the same play position
     * and looping.
     */
    private void bindSentenceVideo(WordTable wordTable, CardViewHolder holder) {
        ArrayList<Sentence> sentenceList = wordTable.sentences;

        if (sentenceList != null && sentenceList.size() > 0) {
            Sentence sentence = sentenceList.get(0);
            holder.sentenceVideo.setPlayPosition(20);
            holder.sentenceVideo.setLooping(true);
            holder.sentenceVideo.setVideo(sentence.videourl, sentence.thumbnailurl);
        } else {
            holder.sentenceVideo.setPlayPosition(20);
            holder.sentenceVideo.setLooping(true);
            holder.sentenceVideo.setVideo("", "");
        }
    }


    /**
     * True for the last index and any index beyond it. With an empty list, every non-negative
     * position counts as last.
     */
    public boolean isLastPosition(int position) {
        return position >= words.size() - 1;
    }

    /**
     * A new popup is built for each tap and bound to this card's word, adapter position and
     * masterIcon.
     */
    private void showActionPopup(View v, WordTable wordTable, final int position, final ImageView icon) {
        PreviewActionPopupWindow popup = new PreviewActionPopupWindow(context);
        popup.bind(wordTable, position, icon);
        popup.setListener(new PreviewActionPopupWindow.PreviewActionListener() {
            @Override
            public void onMasterClick(final WordTable word, final int position, final ImageView icon) {

                if (learnListener != null && word != null) {
                    // A word whose learn_type is already 10 is left alone, so marking it twice
                    // neither notifies again nor removes it again.
                    if (word.learn_type == 10) {
                        return;
                    }

                    // The preference is cleared before the dialog shows, so the dialog appears at
                    // most once, even if it is closed without continuing. After that, marking
                    // happens at once.
                    if ((boolean) PreferenceUtil.get(ForeignersApp.instance, "show_master_dialog_key", true)) {
                        PreferenceUtil.put(ForeignersApp.instance, "show_master_dialog_key", false);
                        CommonDialog dialog = new CommonDialog(context, R.style.common_dialog_style);
                        dialog.setTitle("温馨提示").setContent("标记" + word.name + "为“不学了”，将不再学习该单词，是否继续？").setOneButton("取消", null)
                                .setTwoButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Order matters here: the word is changed and reported at
                                        // its old position before animateThenRemove removes it
                                        // from the list.
                                        word.learn_type = 10;
                                        learnListener.onWordChanged(position, word);
                                        animateThenRemove(icon, position);
                                    }
                                }).show();
                    } else {
                        word.learn_type = 10;
                        learnListener.onWordChanged(position, word);
                        animateThenRemove(icon, position);
                    }
                }
            }

            @Override
            public void onVocabToggle(WordTable word) {
                if (vocabListener != null && word != null) {
                    // isVocab is toggled before submitting. The code sent is "2" when isVocab
                    // turns false and "1" when it turns true.
                    if (word.isVocab) {
                        word.isVocab = false;
                        vocabListener.onWordSubmitted("2", word);
                        Toasts.show("移除生词本成功");
                    } else {
                        word.isVocab = true;
                        vocabListener.onWordSubmitted("1", word);
                        Toasts.show("添加生词本成功");
                    }
                }
            }
        });
        // Shown below the more button, offset downward by DensityUtils' pixel value for 5.
        PopupWindowCompat.showAsDropDown(popup, v, 0, DensityUtils.dp2px(context, 5), 5);
    }

    /**
     * hasNextWord carries the flag that removeWordAt computes after the list has shrunk.
     */
    public interface WordRemoveListener {
        void onWordRemoved(int position, boolean hasNextWord);
    }

    public interface WordChangeListener {
        void onWordChanged(int position, WordTable word);
    }

    /**
     * isFront is true when the card has just turned to its front face.
     */
    public interface FlipListener {
        void onFlipChanged(int position, boolean isFront);
    }

    /**
     * Holds every view of one card and wires all click handlers once, when the holder is created.
     * The handlers find their word through tags set in bindCardViewHolder and do not keep a word
     * of their own.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView backBg;
        public TextView progressText;
        public TextView backProgress;
        public TextView wordName;
        public TextView backWordName;
        public ImageView moreButton;
        public ConstraintLayout frontLayout;
        public TextView shortAssistText;
        public TextView explainText;
        public TextView frontPhonetic;
        public TextView backPhonetic;
        public RelativeLayout imageItem;
        public MultiSampleVideo sentenceVideo;
        public ImageView masterIcon;
        public EasyFlipView flipView;
        public TrumpetAudioView audioView;
        public RoundRectLayout roundRoot;
        public TextView backMouth;
        public MyJZVideoPlayer cardVideo;
        public ImageView thumbView;

        public CardViewHolder(View itemView) {
            super(itemView);
            flipView = (EasyFlipView) itemView.findViewById(R.id.flipView);
            flipView.setmFlipListener(new EasyFlipView.OnFlipListener() {
                @Override
                public void onFlipped(EasyFlipView.FlipState state) {
                    // Turning to the back stops the word audio and starts the card video. Turning
                    // to the front releases the card video and plays the sentence video.
                    if (state == EasyFlipView.FlipState.BACK_SIDE) {
                        audioView.stop();
                        cardVideo.startOrResume();
                    } else {
                        cardVideo.releasePlayer();
                        sentenceVideo.play();
                    }

                    // The position comes from the tag set at bind time, so it reflects the last
                    // bind, not getAdapterPosition.
                    int position = (int) flipView.getTag();

                    if (flipListener != null) {
                        flipListener.onFlipChanged(position, state == EasyFlipView.FlipState.FRONT_SIDE);
                    }
                }
            });

            frontLayout = (ConstraintLayout) itemView.findViewById(R.id.preview_front_layout);
            progressText = (TextView) itemView.findViewById(R.id.preview_progress);
            moreButton = (ImageView) itemView.findViewById(R.id.preview_more);
            wordName = (TextView) itemView.findViewById(R.id.preview_word_name);
            frontPhonetic = (TextView) itemView.findViewById(R.id.preview_front_word_phonetic);
            explainText = (TextView) itemView.findViewById(R.id.preview_explain);
            shortAssistText = (TextView) itemView.findViewById(R.id.preview_short_assist);
            imageItem = (RelativeLayout) itemView.findViewById(R.id.preview_image_item);

            // 高度=宽度除以纵横比
            int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 59) * 2;
            // Example: if DensityUtils returns 177 for 59 on a 1080px screen, the image area is
            // 1080 - 354 = 726px wide, and 726 / (4/3) truncates to 544px tall.
            int height = (int) (width / aspectRatio);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageItem.getLayoutParams();
            layoutParams.height = height; //设置图片大小
            layoutParams.width = width;
            imageItem.setLayoutParams(layoutParams);

            sentenceVideo = (MultiSampleVideo) itemView.findViewById(R.id.preview_sentence_image);

            masterIcon = (ImageView) itemView.findViewById(R.id.master_icon);
            audioView = (TrumpetAudioView) itemView.findViewById(R.id.preview_word_audio);
            roundRoot = (RoundRectLayout) itemView.findViewById(R.id.round_root_layout);
            roundRoot.setCornerRadius(DensityUtils.dp2px(context, 6));

            cardVideo = (MyJZVideoPlayer) itemView.findViewById(R.id.preview_card_video);
            // The thumbnail view is created in code instead of being found in the layout, and is
            // handed to the card player as its thumb image.
            thumbView = new ImageView(context);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            backBg = (ImageView) itemView.findViewById(R.id.preview_card_back_bg);

            backProgress = (TextView) itemView.findViewById(R.id.preview_back_progress);
            backWordName = (TextView) itemView.findViewById(R.id.preview_back_word_name);
            backPhonetic = (TextView) itemView.findViewById(R.id.preview_word_phonetic);
            backMouth = (TextView) itemView.findViewById(R.id.preview_back_mouth);

            cardVideo.setThumbImageView(thumbView);
            // The card video loops and does not play when its thumbnail is tapped; thumbView's own
            // click flips the card instead.
            cardVideo.setLooping(true);
            cardVideo.setThumbPlay(false);
            cardVideo.setVideoAllCallBack(new VideoCallback());

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WordTable wordTable = (WordTable) v.getTag();
                    // NO_POSITION means the holder is no longer tied to an adapter item, for
                    // example while its removal animates, so the tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ImageView icon = (ImageView) v.getTag(R.id.tag_preview_master_icon);
                    if (wordTable == null){
                        return;
                    }

                    showActionPopup(v, wordTable, position, icon);
                }
            });

            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the front records an analytics event, flips to the back and marks
                    // the word flipped, so a rebind keeps the back face showing.
                    MobclickAgent.onEvent(ForeignersApp.instance, "E05_A08");
                    flipView.flip();
                    WordTable wordTable = (WordTable) view.getTag(R.id.tag_preview_word_key);
                    wordTable.isFlipped = true;
                }
            });

            shortAssistText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final WordTable wordTable = (WordTable) v.getTag(R.id.tag_preview_word_key);
                    if (wordTable == null) {
                        return;
                    }

                    // Only words that have a short_assist_video open the player; for other words
                    // the tap does nothing.
                    if (TextUtils.isEmpty(wordTable.short_assist_video)) {
                        return;
                    }

                    MobclickAgent.onEvent(context, "E05_A01", "预览");

                    if (wordTable != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("video_name", wordTable.name);
                        AnalyticsManager.INSTANCE.logEvent("Click_video_preview", bundle);
                    }

                    // Opens WordVideoActivity with the whole word and the short_assist video type
                    // as extras.
                    Intent intent = new Intent(context, WordVideoActivity.class);
                    intent.putExtra("word_key", wordTable);
                    intent.putExtra("word_video_type_key", WordVideoType.short_assist);
                    context.startActivity(intent);
                }
            });

            backBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the back background resets the player through VideoPlayerHelper,
                    // flips to the front and clears isFlipped, mirroring the front tap.
                    VideoPlayerHelper.resetPlayer();
                    flipView.flip();
                    WordTable wordTable = (WordTable) view.getTag(R.id.tag_preview_word_key);
                    wordTable.isFlipped = false;
                }
            });

            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the thumbnail behave exactly like taps on the back background.
                    backBg.performClick();
                }
            });

            backMouth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final WordTable wordTable = (WordTable) v.getTag(R.id.tag_preview_word_key);
                    if (wordTable == null) {
                        return;
                    }

                    // Only words with a head_videourl open the video screen from this view.
                    if (TextUtils.isEmpty(wordTable.head_videourl)) {
                        return;
                    }

                    MobclickAgent.onEvent(ForeignersApp.instance, "E08_A03", "预习");

                    Intent intent = new Intent(context, WordVideoActivity.class);
                    intent.putExtra("word_key", wordTable);
                    intent.putExtra("word_video_type_key", WordVideoType.mouth);
                    context.startActivity(intent);
                }
            });
        }

        class VideoCallback extends EmptyLogger {
            @Override
            public void u(String url, Object... objects) {
                // Whenever the player calls u, the card flips back to the front, just as a tap on
                // the back background would.
                backBg.performClick();
            }
        }
    }
}
