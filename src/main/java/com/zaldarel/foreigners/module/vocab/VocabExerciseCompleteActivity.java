/*
 * Lists the words passed in through the static ExerciseWordCache.words and lets the user tick the
 * ones to remove. onPreCreate takes the list and clears the cache, and closes the screen when the
 * list is empty. On the complete tap, ticked vocabulary words (type 2) are removed through the
 * server and then from local storage, while ticked mistaken words (type 3) are removed only
 * locally. After either removal a VocabRefreshAction is posted on EventBus and the screen closes.
 * Ticks are kept in each word's isSelected flag, which the adapter reads and the row click
 * toggles.
 */
package com.zaldarel.foreigners.module.vocab;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.VocabRefreshAction;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.database.ErrorWordDao;
import com.zaldarel.foreigners.data.source.database.VocabDao;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VocabExerciseCompleteActivity extends NewBaseActivity {

    private TitleView titleView;
    private TextView completeButton;
    private RecyclerView recyclerView;

    protected CompositeDisposable disposables;

    private WordAdapter adapter;
    // 2: vocabulary words, 3: mistaken words
    private int fromType;
    /**
     * The one list shared by the adapter, the row clicks and initPresenter; the tick state lives
     * in each word's isSelected flag.
     */
    private List<WordTable> words;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vocab_exercise_complete;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.new_main_foreground));
        titleView.setDivideColor(Color.parseColor("#1affffff"));

        completeButton = findViewById(R.id.complete);
        completeButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WordAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                initPresenter();
                break;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.new_main_foreground);
    }

    @Override
    protected void onPreCreate() {
        words = ExerciseWordCache.words;
        // Clearing the cache keeps a later screen from picking up this list again.
        ExerciseWordCache.words = null;
        if (words != null && words.size() > 0) {
            // Without the extra the type is 0, which matches neither delete branch in
            // initPresenter.
            fromType = getIntent().getIntExtra("EXERCISE_FROM_TYPE", 0);
        } else {
            activity.finish();
        }
    }

    @Override
    protected void onPostCreate() {
        disposables = new CompositeDisposable();
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Joins the ids of ticked words with commas; the comma goes in only once the list holds two or
     * more, so ticked ids 7 and 12 give "7,12".
     */
    public void initPresenter() {
        StringBuilder stringBuilder = new StringBuilder();
        final ArrayList<WordTable> selected = new ArrayList<>();
        for (WordTable word : words) {
            if (word.isSelected) {
                selected.add(word);
                if (selected.size() > 1) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(word.word_id);
            }
        }
        // With nothing ticked, complete just closes the screen and removes nothing.
        if (selected.size() == 0) {
            activity.finish();
            return;
        }
        if (fromType == 2) {
            // Calls vocabAction with the code "2" and the joined ids; the subscription is
            // registered so onDestroy can dispose it.
            ForeignersApiService.INSTANCE.vocabAction("2", stringBuilder.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(RespData responseData) {
                            handleResponse(responseData);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure nothing is removed locally and the screen stays open, so
                            // the user can tap complete again.
                            Toasts.show("删除失败");
                        }

                        public void handleResponse(RespData responseData) {
                            Toasts.show("删除成功");
                            // Local rows are removed only after the server call succeeds, and the
                            // refresh event is posted after that.
                            VocabDao.removeVocabByWords(selected);
                            EventBus.getDefault().post(VocabRefreshAction.REFRESH_ACTION);
                            activity.finish();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else if (fromType == 3) {
            // Mistaken words are removed from local storage only, with no server call, and the
            // screen closes right away.
            ErrorWordDao.removeErrorWords(selected);
            Toasts.show("删除成功");
            EventBus.getDefault().post(VocabRefreshAction.REFRESH_ACTION);
            activity.finish();
        }

    }

    /**
     * Reads the activity's words list directly, so any change to an isSelected flag shows after
     * notifyDataSetChanged.
     */
    private class WordAdapter extends RecyclerView.Adapter<WordViewHolder> {

        LayoutInflater inflater;

        public WordAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WordViewHolder(inflater.inflate(R.layout.item_vocab_complete_list, parent, false));
        }

        @Override
        public void onBindViewHolder(WordViewHolder holder, int position) {
            WordTable wordTable = words.get(position);
            holder.nameText.setText(wordTable.name);
            holder.translationText.setText(wordTable.getFirstTranslations(false));
            // The tick sign is always visible; its selected state shows whether the word is
            // ticked.
            holder.selectSign.setVisibility(View.VISIBLE);
            if (wordTable.isSelected) {
                holder.selectSign.setSelected(true);
            } else {
                holder.selectSign.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            // Reports no rows when the cache was empty and the list is null.
            return words == null ? 0 : words.size();
        }
    }

    private class WordViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView translationText;
        private ImageView selectSign;

        public WordViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap flips the word's isSelected flag and redraws the whole list, so
                    // initPresenter later sees the new tick.
                    if (words != null && getLayoutPosition() - 1 < words.size()) {
                        WordTable wordTable = words.get(getLayoutPosition());
                        if (wordTable.isSelected) {
                            wordTable.isSelected = false;
                        } else {
                            wordTable.isSelected = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            nameText = itemView.findViewById(R.id.vocab_word_name);
            translationText = itemView.findViewById(R.id.vocab_word_translations);
            selectSign = itemView.findViewById(R.id.vocab_item_select_sign);

        }
    }
}
