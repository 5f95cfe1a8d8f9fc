/*
 * Shows a word broken into shuffled pieces as a row of tiles and makes the user tap them in
 * spelling order. setmWordTable clears the container and splits the word into exactly three
 * consecutive chunks when it is longer than three chars, or into single chars otherwise. It keeps
 * the chunks in order as a queue, shuffles a copy for display, and adds one SelectItemTextView per
 * chunk, tagged with that chunk. The click handler checks each tapped tag against the head of the
 * queue and reports to the listener, giving the final result 500 ms after the last piece.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 拼写效果 子视图
 */

public class SelectLetterView extends LinearLayout {

    private Context context;
    private View rootView;
    private WordTable wordTable;
    private LinearLayout itemContainer;
    private LetterSelectListener selectListener;

    //打乱后的所有字母
    private List<String> allLetters;
    //当前剩余未选的字母
    private List<String> remainingLetters;

    private boolean allCorrect;

    public SelectLetterView(Context context) {
        super(context);
        initView(context);
    }

    public SelectLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setmLetterSelectListener(LetterSelectListener mLetterSelectListener) {
        this.selectListener = mLetterSelectListener;
    }

    private void initView(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_select_letter, null);

        itemContainer = (LinearLayout) rootView.findViewById(R.id.select_item_layout);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    private OnClickListener onItemClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tiles exist only after setmWordTable, so the queue is never null here. Once the word
            // is finished, further taps are ignored.
            if (remainingLetters.size() == 0) {
                //已经完成 不处理点击事件
                return;
            }
            String letter = (String) v.getTag();
            boolean rightLetterClick = false;
            // Equal chunks, such as two "a" tiles from a three-letter word, are interchangeable
            // because the match is by string value.
            if (letter.equals(remainingLetters.get(0))) {
                //当前点击正确
                v.setAlpha(0.1f);
                v.setClickable(false);
                remainingLetters.remove(0);
                rightLetterClick = true;
            } else {
                //点错了
                allCorrect = false;
            }
            // A wrong tap vibrates (10 ms on, 100 ms off, 10 ms on, no repeat) and plays sound
            // 103. A right tap plays sound 110.
            if (!rightLetterClick) {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0,
                        10, 100, 10}, -1);
                SoundPlayer.getInstance().play(103);
            } else {
                SoundPlayer.getInstance().play(110);
            }
            //通知外面
            if (selectListener != null) {
                selectListener.onLetterChecked(rightLetterClick, letter);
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
        // Old tiles are dropped and allCorrect is restored before the new word is built, so
        // results never mix across words.
        itemContainer.removeAllViews();
        allCorrect = true;
        // wordTable must be stored before the split, because getRandomItemSize reads its name.
        wordTable = mWordTable;
        if (allLetters == null) {
            allLetters = new ArrayList<>();
        } else {
            allLetters.clear();
        }
        if (remainingLetters == null) {
            remainingLetters = new ArrayList<>();
        } else {
            remainingLetters.clear();
        }
        if (mWordTable != null && !TextUtils.isEmpty(mWordTable.name)) {
            // The three chunk lengths add up to the whole length, so the loop uses up the word
            // exactly. For example, "example" with lengths [2, 3, 2] gives "ex", "amp" and "le".
            if (mWordTable.name.length() > 3) {
                List<Integer> sizeList = getRandomItemSize();
                int start = 0;
                for (int i = 0; i < 3; i++) {
                    String tag = mWordTable.name.substring(start, start + sizeList.get(i));
                    allLetters.add(tag);
                    remainingLetters.add(tag);
                    start = start + sizeList.get(i);
                }
            } else {
                int index = 0;
                while (index < mWordTable.name.length()) {
                    String tag = mWordTable.name.substring(index, index + 1);
                    allLetters.add(tag);
                    remainingLetters.add(tag);
                    index++;
                }
            }
            Collections.shuffle(allLetters);
        }
        for (String tag : allLetters) {
            SelectItemTextView itemTextView = new SelectItemTextView(context);
            itemTextView.setTextContent(tag);
            itemTextView.setTag(tag);
            itemTextView.setOnClickListener(onItemClick);
            itemContainer.addView(itemTextView);
        }
    }

    /**
     * Each chunk gets length/3 chars. The length%3 leftover chars go one at a time to randomly
     * chosen chunks, possibly the same chunk twice. Length 8 starts as [2, 2, 2] and may end as
     * [3, 3, 2] or [4, 2, 2].
     */
    private List<Integer> getRandomItemSize() {
        int num = wordTable.name.length() / 3;
        int rand = wordTable.name.length() % 3;
        List<Integer> ls = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ls.add(num);
        }
        for (int j = 0; j < rand; j++) {
            int ran = new Random().nextInt(3);
            // ran is an int, so remove deletes by index and returns the old count, which is put
            // back at the same index plus one.
            int numTmp =  ls.remove(ran);
            numTmp += 1;
            ls.add(ran, numTmp);
        }
        return ls;
    }

    public interface LetterSelectListener {
        void onSequenceEnd(boolean allCorrect);
        void onLetterChecked(boolean isRight, String letter);
    }
}
