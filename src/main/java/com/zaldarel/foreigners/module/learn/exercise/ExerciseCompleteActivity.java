/*
 * Shows the result of a finished exercise round. onPreCreate takes the word list from
 * ExerciseWordCache.words, computes the share answered right and empties the cache. initViews
 * wraps the row adapter so a header and a title row sit above the result rows. onPostCreate passes
 * the ratio to the header and gathers the wrong words. Rows open a word detail page, the title row
 * opens a review of the wrong words, and the two buttons either close the page or start a new
 * exercise.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.ExerciseCompleteHeaderView;
import com.zaldarel.foreigners.module.learn.ExerciseCompleteItemTitleView;
import com.zaldarel.foreigners.module.learn.WordCache;
import com.zaldarel.foreigners.module.learn.preview.PreviewErrorWordActivity;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Result page shown after an exercise round. It takes its words from ExerciseWordCache.words,
 * shows the share answered right, and lists every word with a right or wrong icon.
 */
public class ExerciseCompleteActivity extends NewBaseActivity {

    /**
     * Created in onPostCreate and cleared in onDestroy.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Stays true until the window first gains focus, so the star animation in onWindowFocusChanged
     * runs at most once per activity instance.
     */
    private boolean firstFocus;

    private RecyclerView recyclerView;
    private TextView exitButton;
    private TextView nextButton;

    private HeaderFooterAdapter headerAdapter;
    private ExerciseCompleteHeaderView headerView;
    private ExerciseCompleteItemTitleView itemTitleView;
    private CompleteResultAdapter completeAdapter;

    /**
     * Fraction from 0 to 1 of words whose testResult is 2, computed in onPreCreate before the
     * cache is emptied.
     */
    private double correctRatio;

    /**
     * Replaced in onPreCreate by the list taken from the cache; the row adapter reads it directly
     * for both positions and count.
     */
    private List<WordTable> wordList = new ArrayList<>();
    /**
     * Words whose testResult is 0; passed by reference to WordCache.words when the title row is
     * clicked.
     */
    private List<WordTable> errorWordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstFocus = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposables is only created in onPostCreate, so it can still be null if the page closes
        // before that runs.
        if (disposables != null) {
            disposables.clear();
        }
    }


    @Override
    public void initViews() {
        exitButton = (TextView) findViewById(R.id.exist);
        nextButton = (TextView) findViewById(R.id.next);
        recyclerView = (RecyclerView) findViewById(R.id.complete_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        completeAdapter = new CompleteResultAdapter(activity);
        recyclerView.setAdapter(completeAdapter);

        // completeAdapter is installed only briefly: initAdapters wraps it in a
        // HeaderFooterAdapter and sets that on the RecyclerView in its place.
        initAdapters();

        exitButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.exist:
                activity.finish();
                break;
            case R.id.next:

                // Starts a fresh exercise and finishes this page, so it does not stay under the
                // new one.
                Intent intent = new Intent(activity, NewExerciseStartActivity.class);
                startActivity(intent);
                activity.finish();
                break;
        }
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // An empty or missing cached list means there is nothing to show, so the page finishes at
        // once and no ratio is computed.
        wordList = ExerciseWordCache.words;
        if(wordList == null || wordList.size() <= 0) {
            finish();
        } else {
            correctRatio = calculateCorrectRatio();
            // The cache is emptied only after the ratio is computed; the list itself stays
            // reachable through wordList.
            ExerciseWordCache.words = null;
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        disposables = new io.reactivex.disposables.CompositeDisposable();
        // headerView is created in initAdapters, called from initViews, so it must already exist
        // when this runs.
        headerView.setAccuracy(correctRatio);
        collectErrorWords();
    }

    private double calculateCorrectRatio() {
        // Counting in a double keeps the division fractional: 7 right out of 10 words gives 0.7,
        // not the 0 that integer division would give. onPreCreate calls this only for a non-empty
        // list, so the divisor is never zero.
        double correctCount = 0;
        for(WordTable wordTable : wordList) {
            // testResult 为 2 表示答对
            if(wordTable.testResult == 2) {
                correctCount++;
            }
        }
        return correctCount / wordList.size();
    }

    private void initAdapters() {
        // Wraps completeAdapter so the header view and the title view share the RecyclerView with
        // the result rows.
        headerAdapter = new HeaderFooterAdapter(completeAdapter);

        headerView = new ExerciseCompleteHeaderView(activity);
        itemTitleView = new ExerciseCompleteItemTitleView(activity);

        headerAdapter.addHeaderView(headerView);
        headerAdapter.addHeaderView(itemTitleView);

        recyclerView.setAdapter(headerAdapter);

    }

    private void collectErrorWords() {
        errorWordList.clear();
        if (wordList != null) {
            for (int i = 0; i < wordList.size(); i++) {
                WordTable wordTable = wordList.get(i);
                // Only testResult 0 is collected, while the row icon also shows testResult 1 as
                // wrong, so words with 1 look wrong in the list but are not sent to the review
                // page.
                if (wordTable != null && wordTable.testResult == 0) {
                    errorWordList.add(wordTable);
                }
            }
        }
        if (errorWordList.size() > 0) {
            // The listener is attached only when at least one wrong word exists; with none, the
            // title row gets no click action from this method.
            itemTitleView.setOnWordsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,PreviewErrorWordActivity.class);
                    // The cast holds because errorWordList is always created as an ArrayList; the
                    // reference itself is handed over, not a copy.
                    WordCache.words = (ArrayList<WordTable>) errorWordList;
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained many times, for example after returning from a child page;
        // firstFocus limits the animation to the first gain.
        if(hasFocus && firstFocus) {
            firstFocus = false;
            if(headerView != null) {
                headerView.startStarAnimation();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_complete;
    }

    private class CompleteResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {

        LayoutInflater inflater;

        public CompleteResultAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ResultViewHolder holder = new ResultViewHolder(inflater.inflate(R.layout.view_exercise_complete_item, parent, false));
            // All rows share one listener, which reads the clicked word back from the view tag set
            // in onBindViewHolder.
            holder.rootView.setOnClickListener(itemClickListener);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ResultViewHolder holder, final int position) {
            WordTable wordTable = wordList.get(position);

            // Only the last row gets the bottom background drawable; every other row gets a flat
            // colour.
            if (position == wordList.size() - 1) {
                holder.rootView.setBackgroundResource(R.drawable.study_complete_item_bottom_bg);
            } else {
                holder.rootView.setBackgroundColor(Color.parseColor("#373744"));
            }
            if (wordTable != null) {
                // itemClickListener reads this tag to know which word to open.
                holder.rootView.setTag(wordTable);

                holder.wordText.setText(wordTable.name);

                // 记忆增量与下次复习日期目前为固定值
                if(wordTable.testResult == 0 || wordTable.testResult == 1) {
                    holder.resultIcon.setBackgroundResource(R.mipmap.exercise_error);
                    holder.memoryIncreaseText.setText("(+3)");
                    holder.nextTimeText.setText("04-28");
                } else {
                    holder.resultIcon.setBackgroundResource(R.mipmap.exercise_right);
                    holder.memoryIncreaseText.setText("(+3)");
                    holder.nextTimeText.setText("04-28");
                }
            }
        }

        @Override
        public int getItemCount() {
            return wordList == null ? 0 : wordList.size();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WordTable wordTable = (WordTable) v.getTag();
            // A null tag means no word was bound to this row, so the click does nothing.
            if (wordTable == null) {
                return;
            }

            Intent intent = new Intent(activity, WordDetailActivity.class);
            // The word is passed as an extra under the detail key, along with a fixed source label
            // for the detail page.
            intent.putExtra("detail_word_key", wordTable);
            intent.putExtra("source_key", "复习完成页");
            startActivity(intent);
        }
    };

    private class ResultViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView resultIcon;
        public TextView wordText;
        public TextView memoryTimeText;
        public TextView memoryIncreaseText;
        public TextView nextTimeText;

        /**
         * Each child view is looked up once here, so binding does not search the layout again.
         */
        public ResultViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            resultIcon = (ImageView) itemView.findViewById(R.id.result);
            wordText = (TextView) itemView.findViewById(R.id.word);
            memoryTimeText = (TextView) itemView.findViewById(R.id.memory_time);
            memoryIncreaseText = (TextView) itemView.findViewById(R.id.memory_increase_time);
            nextTimeText = (TextView) itemView.findViewById(R.id.next_time);
        }
    }

}
