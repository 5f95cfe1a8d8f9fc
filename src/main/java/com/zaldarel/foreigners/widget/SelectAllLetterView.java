/*
 * Shows a word's letters as shuffled tiles in a grid and makes the user tap them in spelling
 * order. setmWordTable fills two lists from the word: a shuffled copy that the adapter displays,
 * and an in-order queue of the letters still to tap. Each tile's click compares its tag with the
 * head of that queue. It fades and disables correct tiles, gives vibration or sound feedback, and
 * reports to the listener, which gets the overall result half a second after the last letter. The
 * span lookup sizes tiles so that at most five share a row.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拼写效果 子视图
 */

public class SelectAllLetterView extends LinearLayout {

    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private WordTable wordTable;
    private LetterAdapter adapter;
    private GridLayoutManager layoutManager;
    private AllLetterSelectListener selectListener;


    //打乱后的所有字母
    private List<String> shuffledLetters;
    //当前剩余未选的字母
    private List<String> remainingLetters;

    /**
     * Total spans in one grid row. 120 divides evenly by 1 to 5, so each row of up to five tiles
     * fills the width exactly.
     */
    private final int gridSpanCount = 120;

    private final int rowLetterLimit = 5;

    private int columnCount = gridSpanCount;

    /**
     * Starts true for each word and turns false on any wrong tap, even if the word is then
     * completed correctly.
     */
    private boolean allCorrect;

    public SelectAllLetterView(Context context) {
        super(context);
        initView(context);
    }

    public SelectAllLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectAllLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setmLetterSelectListener(AllLetterSelectListener mLetterSelectListener) {
        this.selectListener = mLetterSelectListener;
    }

    private void initView(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_select_letter_all, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_list);
        layoutManager = new GridLayoutManager(this.context, gridSpanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LetterAdapter(this.context);
        recyclerView.setAdapter(adapter);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    private View.OnClickListener onLetterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tiles exist only after setmWordTable has created the lists, because the adapter
            // reports zero items while they are null. Once the queue is empty, further taps are
            // ignored.
            if (remainingLetters.size() == 0) {
                //已经完成 不处理点击事件
                return;
            }
            String letter = (String) v.getTag();
            boolean rightLetterClick = false;
            // The match is by string value, so with repeated letters, such as the two p's in
            // "apple", either p tile is accepted when a p is due.
            if (letter.equals(remainingLetters.get(0))) {
                //当前点击正确
                v.setAlpha(0.1f);
                // Disabling the tile keeps it from being tapped again and compared against a later
                // letter.
                v.setClickable(false);
                remainingLetters.remove(0);
                rightLetterClick = true;
            } else {
                //点错了
                allCorrect = false;
            }
            // A wrong tap vibrates with the pattern 0 ms wait, 10 ms on, 100 ms off, 10 ms on, not
            // repeated (-1), and plays sound 103. A right tap speaks the letter.
            if (!rightLetterClick) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0,
                        10, 100, 10}, -1);
                SoundPlayer.getInstance().play(103);
            } else {
                SoundPlayer.getInstance().playLetter(letter);
            }
            //通知外面
            if (selectListener != null) {
                selectListener.onLetterChecked(rightLetterClick, letter);
                // The end result is posted 500 ms after the last correct tap. It goes out only if
                // a listener was set at the time of that tap.
                if (remainingLetters.size() == 0) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectListener.onSequenceEnd(allCorrect);
                        }
                    }, 500);
                }
            }
        }
    };

    public void setmWordTable(WordTable mWordTable) {
        wordTable = mWordTable;
        allCorrect = true;
        if (shuffledLetters == null) {
            shuffledLetters = new ArrayList<>();
        } else {
            shuffledLetters.clear();
        }
        if (remainingLetters == null) {
            remainingLetters = new ArrayList<>();
        } else {
            remainingLetters.clear();
        }
        // Splits the name one UTF-16 char per tile. A null or empty name leaves both lists empty.
        if (mWordTable != null && !TextUtils.isEmpty(mWordTable.name)) {
            int index = 0;
            while (index < mWordTable.name.length()) {
                shuffledLetters.add(mWordTable.name.substring(index, index + 1));
                remainingLetters.add(mWordTable.name.substring(index, index + 1));
                index++;
            }
            Collections.shuffle(shuffledLetters);
        }

        // Columns per row are min(letters, 5), so 3 letters give 3 columns and 8 letters give 5.
        // With no letters the count is 0, and the lookup is never queried because the adapter has
        // no items.
        columnCount = shuffledLetters.size() < rowLetterLimit ? shuffledLetters.size() : rowLetterLimit;
        layoutManager.setSpanSizeLookup(new LetterSpanSizeLookup(columnCount));
        recyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
    }

    private class LetterViewHolder extends RecyclerView.ViewHolder {
        public TextView letterView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            letterView = (TextView) itemView.findViewById(R.id.select_letter);
            letterView.setOnClickListener(onLetterClick);
        }
    }

    private class LetterAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        public LetterAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public LetterViewHolder createItem(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.item_select_letter_list, parent, false);
            LetterViewHolder holder = new LetterViewHolder(v);
            return holder;
        }

        public void bindItem(LetterViewHolder holder, int position) {
            String letter = shuffledLetters.get(position);
            // Holders are recycled across words, so alpha, clickability and visibility are
            // restored here. Otherwise a tile faded during a previous word would stay faded.
            holder.letterView.setVisibility(VISIBLE);
            holder.letterView.setAlpha(1f);
            holder.letterView.setClickable(true);
            holder.letterView.setTag(letter);
            holder.letterView.setText(letter);
        }

        @Override
        public int getItemCount() {
            return shuffledLetters == null ? 0 : shuffledLetters.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((LetterViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }
    }

    public interface AllLetterSelectListener {
        void onSequenceEnd(boolean allCorrect);
        void onLetterChecked(boolean isRight, String letter);
    }


    public class LetterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        int columns = 0;
        public LetterSpanSizeLookup(int columns) {
            super();
            this.columns = columns;
        }

        @Override
        public int getSpanSize(int position) {
            // Row k-1 gives the span of each of k tiles, which is 120/k. Position modulo columns
            // picks the slot. With 7 letters and 5 columns, positions 5 and 6 take 24 spans each,
            // so the short last row fills 48 spans from the left.
            int[][] row = new int[][]{
                    new int[]{120, 0, 0, 0, 0},
                    new int[]{60, 60, 0, 0, 0},
                    new int[]{40, 40, 40, 0, 0},
                    new int[]{30, 30, 30, 30, 0},
                    new int[]{24, 24, 24, 24, 24}
            };
            return row[columns -1][position % columns];
        }
    }
}
