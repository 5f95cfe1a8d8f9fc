/*
 * Feeds a RecyclerView with the lines of a course chapter's dialogue and picks one of three row
 * layouts for each line: a centered narration row, a left row for other speakers, or a right row
 * for the learner's reading practice. Callers build and trim the list with addDialogue,
 * removeDialoguesFrom and replaceDialogue. None of these notify the RecyclerView, so the caller
 * has to. For right rows, onBindViewHolder first stops any animation left on the recycled holder.
 * updateDialogueStatus then draws the bubble from the line's readStatus and score, and bindScore
 * sets the text, background and icon. Some states are moved to COMPLETE during binding, and the
 * showTranslation flag controls the Chinese text on both left and right rows.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.ChapterDialogue;
import com.zaldarel.foreigners.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话adapter
 */
class DialogueAdapter extends RecyclerView.Adapter {

    /**
     * Lines in display order; an index here is the adapter position used by binding and by every
     * getter.
     */
    private List<ChapterDialogue> dialogues;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Avatar URL shown on right rows for every speaker; it is taken from the current user only if
     * one is set.
     */
    private String header = "";
    /**
     * Read only while binding, so a change shows only on rows bound after it.
     */
    private boolean showTranslation = true;

    public DialogueAdapter(Activity activity) {
        this.context = activity;
        if (ForeignersApp.user != null) {
            header = ForeignersApp.user.header;
        }
        inflater = LayoutInflater.from(context);
        dialogues = new ArrayList<>();
    }

    public void addDialogue(ChapterDialogue dialogue) {
        dialogues.add(dialogue);
    }

    /**
     * Keeps the line at position and drops every line after it, e.g. size 5 and position 2 removes
     * indices 4 and 3 and keeps 0 to 2; an out-of-range position changes nothing.
     */
    public void removeDialoguesFrom(int position) {
        if (position >= dialogues.size() || position < 0) {
            return;
        }
        // Walking from the end means each removal never shifts an index still to be visited.
        for (int i = dialogues.size() - 1; i > 0; i--) {
            if (i > position) {
                dialogues.remove(i);
            }
        }
    }

    /**
     * An out-of-range position is silently ignored rather than throwing.
     */
    public void replaceDialogue(int position, ChapterDialogue dialogue) {
        if (position >= dialogues.size() || position < 0) {
            return;
        }
        dialogues.set(position, dialogue);
    }

    /**
     * Returns null instead of throwing when position is out of range, so callers must check.
     */
    public ChapterDialogue getDialogue(int position) {
        if (position >= dialogues.size() || position < 0) {
            return null;
        }
        return dialogues.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the left layout, type 2 the right layout, and any other type the centered
        // narration layout; see getItemViewType.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialogue_left, parent, false);
            return new DialogueLeftViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialogue_right, parent, false);
            return new PreloadViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialogue_center, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        ChapterDialogue chapterDialogue = dialogues.get(position);
        if (viewType == 1) {
            DialogueLeftViewHolder leftViewHolder = (DialogueLeftViewHolder) holder;
            leftViewHolder.name.setText(chapterDialogue.talker.name);
            ImageLoader.loadAvatar(context, chapterDialogue.talker.headerurl, leftViewHolder.header);
            leftViewHolder.contentEn.setText(chapterDialogue.content_en);
            if (showTranslation) {
                leftViewHolder.contentZh.setVisibility(View.VISIBLE);
                leftViewHolder.contentZh.setText(chapterDialogue.content_zh);
            } else {
                leftViewHolder.contentZh.setVisibility(View.GONE);
            }
        } else if (viewType == 2) {
            // Holders are recycled, so any pulse, text playback or progress still running from an
            // earlier line is stopped first; readProgress's alpha is set back to 1 when the pulse
            // is cancelled.
            PreloadViewHolder rightViewHolder = (PreloadViewHolder) holder;
            if (rightViewHolder.pulseAnimator.isRunning()) {
                rightViewHolder.pulseAnimator.cancel();
                rightViewHolder.readProgress.setAlpha(1);
            }
            if (rightViewHolder.contentEn.isRunning()){
                rightViewHolder.contentEn.stop();
            }
            if (rightViewHolder.readProgress.isRunning()){
                rightViewHolder.readProgress.stop();
            }
            rightViewHolder.readProgress.clearAnimation();
            rightViewHolder.name.setText(chapterDialogue.talker.name);
            // The right row shows the stored user avatar, not the talker's headerurl that the left
            // rows use.
            ImageLoader.loadAvatar(context, header, rightViewHolder.header);
            // The line's duration is scaled by 1000 before it is passed on, e.g. 2.5 becomes 2500.
            rightViewHolder.contentEn.showContent(chapterDialogue.content_en, (long) (chapterDialogue.duration * 1000));
            if (showTranslation) {
                rightViewHolder.contentZh.setVisibility(View.VISIBLE);
                rightViewHolder.contentZh.setText(chapterDialogue.content_zh);
            } else {
                rightViewHolder.contentZh.setVisibility(View.GONE);
            }
            updateDialogueStatus(rightViewHolder, chapterDialogue);
        } else {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.contentView.setText(chapterDialogue.content_zh);
        }
    }

    /**
     * Redraws the right bubble from readStatus and may change the status itself, so binding the
     * same line twice can draw it differently.
     */
    private void updateDialogueStatus(PreloadViewHolder holder, ChapterDialogue chapterDialogue) {
        Log.d("jzvideoPlayer", "changeDialogueStatus chapterDialogue.readStatus=" + chapterDialogue.readStatus);
        switch (chapterDialogue.readStatus) {
            // A score of 40 or more means the line was already read well: the bubble is shown and
            // the status becomes COMPLETE. Otherwise the bubble, avatar and name stay hidden.
            case INIT:
                setBubbleVisible(holder, false);
                if (chapterDialogue.score >= 40) {
                    setBubbleVisible(holder, true);
                    bindScore(holder, chapterDialogue.content_en, getScoreBackground(chapterDialogue.score), chapterDialogue.score, true);
                    chapterDialogue.readStatus = DialogueReadStatus.COMPLETE;
                }
                break;
            case PLAY_EXAMPLE:
                setBubbleVisible(holder, false);
                if (chapterDialogue.score >= 40) {
                    setBubbleVisible(holder, true);
                    bindScore(holder, chapterDialogue.content_en, getScoreBackground(chapterDialogue.score), chapterDialogue.score, true);
                    chapterDialogue.readStatus = DialogueReadStatus.COMPLETE;
                }
                // Playback of the English text starts whether or not a passing score was already
                // shown.
                holder.contentEn.start();
                break;
            // While recording, the bubble shows no text and no result icon, and the pulse runs.
            case RECORDING:
                setBubbleVisible(holder, true);
                bindScore(holder, "", R.drawable.dialogue_right_read_bg, chapterDialogue.score, false);
                holder.pulseAnimator.start();
                break;
            case SCORING:
                setBubbleVisible(holder, true);
                bindScore(holder, "评分中", R.drawable.dialogue_right_read_bg, chapterDialogue.score, false);
                holder.readProgress.start();
                break;
            // The score is set to 0, which gives the wrong background and the try_again icon. The
            // status stays FAILED, so the slide-in plays again on every rebind.
            case FAILED:
                chapterDialogue.score = 0;
                setBubbleVisible(holder, true);
                bindScore(holder, "", getScoreBackground(chapterDialogue.score), chapterDialogue.score, true);
                animateSlideIn(holder.readResult);
                break;
            // Moving to COMPLETE here means the slide-in plays only on this first bind; later
            // binds take the COMPLETE branch.
            case SUCCESS:
                setBubbleVisible(holder, true);
                bindScore(holder, chapterDialogue.content_en, getScoreBackground(chapterDialogue.score), chapterDialogue.score, true);
                animateSlideIn(holder.readResult);
                chapterDialogue.readStatus = DialogueReadStatus.COMPLETE;
                break;
            case COMPLETE:
                setBubbleVisible(holder, true);
                bindScore(holder, chapterDialogue.content_en, getScoreBackground(chapterDialogue.score), chapterDialogue.score, true);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the view from 300 px to the right back to its place over 200 ms.
     */
    private void animateSlideIn(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 300, 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * Shows or hides the reading bubble together with the avatar and the name.
     */
    private void setBubbleVisible(PreloadViewHolder holder, boolean visible) {
        if (visible) {
            holder.readLayout.setVisibility(View.VISIBLE);
            holder.header.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
        } else {
            holder.readLayout.setVisibility(View.GONE);
            holder.header.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
        }
    }

    public boolean isShowTranslation() {
        return showTranslation;
    }

    public void setShowTranslation(boolean show) {
        showTranslation = show;
    }

    /**
     * Fills readProgress with content and background. The result icon is shown only when
     * showResultIcon is true, and it is chosen by score tier.
     */
    private void bindScore(PreloadViewHolder holder, String content, int background, int score, boolean showResultIcon) {
        holder.readProgress.setContent(content);
        holder.readProgress.setBackgroundResource(background);
        // Made visible first, then hidden again in the else branch when no icon is wanted.
        holder.readResult.setVisibility(View.VISIBLE);
        if (showResultIcon) {
            holder.readResult.setVisibility(View.VISIBLE);
            int icon = R.mipmap.try_again;
            // Tiers are checked from the highest down, e.g. 65 fails 80, passes 60 and gets
            // dialogue_score_2; 39 keeps try_again.
            if (score >= 80) {
                icon = R.drawable.dialogue_score_3;
            } else if (score >= 60) {
                icon = R.drawable.dialogue_score_2;
            } else if (score >= 40) {
                icon = R.drawable.dialogue_score_1;
            }
            holder.readResult.setBackgroundResource(icon);
        } else {
            holder.readResult.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        ChapterDialogue chapterDialogue = dialogues.get(position);
        int viewType;
        // A narration line or a line without a talker always gets the centered type, whatever its
        // talker's side is.
        if (chapterDialogue.aside || chapterDialogue.talker == null) {
            viewType = 0;
        } else {
            // Only l_r equal to 1 goes left; any other value goes right.
            if (chapterDialogue.talker.l_r == 1) {
                viewType = 1;
            } else {
                viewType = 2;
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return dialogues == null ? 0 : dialogues.size();
    }

    /**
     * The cutoff of 40 is the same as the lowest icon tier in bindScore, so a score that gets an
     * icon always gets the right background.
     */
    private int getScoreBackground(int score) {
        if (score < 40) {
            return R.drawable.dialogue_right_read_wrong_bg;
        }
        return R.drawable.dialogue_right_read_right_bg;
    }

}
