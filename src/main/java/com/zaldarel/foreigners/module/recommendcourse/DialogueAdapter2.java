/*
 * Drives a RecyclerView list of chapter dialogue lines. Each row shows the talker's avatar and
 * name, English text the reader can select words in, Chinese text and a sentence audio player.
 * setDialogues swaps in the list and redraws everything, and onBindViewHolder fills one recycled
 * row from its ChapterDialogue. Every holder shares one play listener that logs an analytics event
 * when playback starts. The logged-in user's avatar URL is read once, in the constructor.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.ChapterDialogue;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.widget.SentenceAudioView;
import com.zaldarel.foreigners.widget.selectabletextview.SelectableTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

class DialogueAdapter2 extends RecyclerView.Adapter<DialogueAdapter2.DialogueViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ChapterDialogue> dialogues;
    /**
     * Defaults to an empty string, so loadAvatar never gets null when no user is logged in. It is
     * read only in the constructor, so a later change of user does not show until a new adapter is
     * built.
     */
    private String header = "";
    /**
     * One instance is shared by every view holder. Only onPlayStart does anything: it sends the
     * "E10_A12" event through MobclickAgent.
     */
    private SentenceAudioView
            .PlayListener mPlayListener = new SentenceAudioView.PlayListener() {
        @Override
        public void onPlayEnd() {

        }

        @Override
        public void onPlayStart() {
            //播放语音统计
            MobclickAgent.onEvent(ForeignersApp.appContext, "E10_A12");
        }

    };

    public DialogueAdapter2(Activity context) {
        this.context = context;
        if (ForeignersApp.user != null) {
            header = ForeignersApp.user.header;
        }
        inflater = LayoutInflater.from(context);
        dialogues = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference and redraws every row. A null list gives zero rows,
     * because getItemCount checks for it.
     */
    public void setDialogues(List<ChapterDialogue> dialogues) {
        this.dialogues = dialogues;
        notifyDataSetChanged();
    }

    @Override
    public DialogueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context instead of the inflater field. attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preload_dialogue, parent, false);
        return new DialogueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialogueViewHolder holder, int position) {
        ChapterDialogue dialogue = dialogues.get(position);
        holder.nameView.setText(dialogue.talker.name);
        // A talker whose l_r is 2 shows the logged-in user's avatar from header. Any other value
        // loads the talker's own headerurl.
        if (dialogue.talker.l_r == 2) {
            ImageLoader.loadAvatar(context, header, holder.avatar);
        } else {
            ImageLoader.loadAvatar(context, dialogue.talker.headerurl, holder.avatar);
        }
        holder.contentEn.setText(dialogue.content_en);
        holder.contentEn.setSelectTextBackColorRes(R.color.select_word_bg);
        // A holder may still carry the previous row's word selection and audio playback state, so
        // both are set up again before the new line is shown.
        holder.contentEn.initSelection();
        holder.audioView.reset();

        holder.contentZh.setText(dialogue.content_zh);

        // Null and empty audio URLs both become "", so the audio view never receives null.
        if (TextUtils.isEmpty(dialogue.audiourl)) {
            holder.audioView.setmAudioPath("");
        } else {
            holder.audioView.setmAudioPath(dialogue.audiourl);
        }
    }

    @Override
    public int getItemCount() {
        return dialogues == null ? 0 : dialogues.size();
    }

    public class DialogueViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nameView;
        public SelectableTextView contentEn;
        public TextView contentZh;
        public SentenceAudioView audioView;

        public DialogueViewHolder(View itemView) {
            super(itemView);

            avatar = (ImageView) itemView.findViewById(R.id.header);
            nameView = (TextView) itemView.findViewById(R.id.name);
            contentEn = (SelectableTextView) itemView.findViewById(R.id.content_en);
            contentZh = (TextView) itemView.findViewById(R.id.content_zh);
            audioView = (SentenceAudioView) itemView.findViewById(R.id.audio_view);
            // The listener is attached once when the holder is created, not on each bind, so
            // recycling never stacks up listeners.
            audioView.setmPlayListener(mPlayListener);
        }
    }
}
