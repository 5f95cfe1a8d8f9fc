/*
 * Shows the player's word list in a bottom sheet that closes on a touch outside. Every count, name
 * and marker is read straight from AudioApplication.getWordList() and MediaPlayerManager when a
 * row binds. The sheet therefore reflects their state at that moment, and nothing is kept in the
 * fragment.
 */
package com.zaldarel.foreigners.module.listener;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.audio.AudioApplication;
import com.zaldarel.foreigners.audio.mediaplayer.core.MediaPlayerManager;
import com.zaldarel.foreigners.audio.mediaplayer.core.SortType;

/**
 * Bottom sheet listing the words the player holds, in playing order, with the current one marked.
 */
public class ListenerPlayListFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.common_dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The right title shows the player's order: one label for SortType.ASC, the other for any
        // other order.
        View view = inflater.inflate(R.layout.dialog_fragment_listener, container, false);
        ((TextView) view.findViewById(R.id.title_left)).setText("顺序播放");
        ((TextView) view.findViewById(R.id.title_right)).setText(
                MediaPlayerManager.getInstance().getSortType() == SortType.ASC ? "正序" : "倒序");
        // The empty message shows only when the list has no words; the RecyclerView is set up
        // either way.
        view.findViewById(R.id.no_data_tv).setVisibility(
                AudioApplication.getWordList().isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
                // row's views are found again by id on each bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_dialog_fragment_listener, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.listener_word_name))
                        .setText(AudioApplication.getWordList().get(position).name);
                // Only the row whose position equals the player's current index shows the playing
                // view.
                holder.itemView.findViewById(R.id.listener_word_playing_view).setVisibility(
                        position == MediaPlayerManager.getInstance().getCurrentIndex() ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getItemCount() {
                return AudioApplication.getWordList().size();
            }
        });
        // Scrolls so the word being played is in view when the sheet opens.
        recyclerView.scrollToPosition(MediaPlayerManager.getInstance().getCurrentIndex());
        return view;
    }
}
