/*
 * Shows the results of a finished exercise as a list of tested words. The words arrive through the
 * static ExerciseWordCache.words, which onPreCreate takes and then clears. From them it computes
 * the pass percentage; non-VIP users with more than three words see only the first three until the
 * footer unfolds the rest. The word adapter is wrapped by a HeaderFooterAdapter carrying a score
 * header, a title, an unfold-or-retry footer and a VIP product footer filled from the API.
 * Retrying reopens the chapter exercise for course runs and ReadingActivity otherwise; leaving
 * also opens the course detail for course runs.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.WordAudioEvent;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseWordCache;
import com.zaldarel.foreigners.module.learn.read.ReadingActivity;
import com.zaldarel.foreigners.module.learn.read.ReadingType;
import com.zaldarel.foreigners.module.learn.read.ReadingWords;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.widget.TrumpetAudioView;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompleteActivity extends NewBaseActivity {

    protected CompositeDisposable compositeDisposable;

    private ImageView closeView;
    private RecyclerView recyclerView;
    private WordAdapter adapter;
    private CompleteHeaderView headerView;
    private CompleteItemTitleView titleView;
    private CompleteItemFooterView footerView;
    private CompleteItemFooterProductView footerProductView;
    private HeaderFooterAdapter headerFooterAdapter;

    /**
     * The rows actually bound: either allWords itself or a view of its first three elements. It is
     * replaced by allWords on unfold.
     */
    private List<WordTable> displayWords = new ArrayList<>();
    private List<WordTable> allWords = new ArrayList<>();

    private ReadingType readingType;
    private String chapterId;

    private String fromType;
    private boolean vip;
    /**
     * Percentage of words scoring 60 or more, from 0 to 100.
     */
    private double score;

    /**
     * Set in onCreate and cleared on the first gain of focus, so the header star animation plays
     * once.
     */
    private boolean firstLoad;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because the set is created only in onPostCreate.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Broadcasts STOP over EventBus so that any row recording still playing stops when the
        // page is hidden.
        WordAudioEvent audioEvent = new WordAudioEvent(WordAudioEvent.WordAudioAction.STOP);
        EventBus.getDefault().post(audioEvent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete;
    }

    @Override
    public void initViews() {
        closeView = findViewById(R.id.complete_close);
        closeView.setOnClickListener(this);

        recyclerView = findViewById(R.id.complete_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // This adapter is replaced on the RecyclerView by the wrapping HeaderFooterAdapter in
        // initHeadersAndFooters.
        adapter = new WordAdapter(activity);
        recyclerView.setAdapter(adapter);

        initHeadersAndFooters();
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.complete_close) {
            leaveCompletePage();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.new_main_foreground);
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();

        // With no logged-in user, vip stays false and the three-word limit applies.
        if (ForeignersApp.user != null) {
            vip = ForeignersApp.user.vip;
        }

        fromType = getIntent().getStringExtra("from_type_key");
        readingType = (ReadingType) getIntent().getSerializableExtra("reading_type_key");
        chapterId = getIntent().getStringExtra("chapter_id_key");

        // Takes the static hand-off from the exercise. A missing or empty list closes the page.
        allWords = ExerciseWordCache.words;
        if (allWords == null || allWords.size() <= 0) {
            finish();
        } else {
            // For example, with 10 words and no VIP, displayWords is allWords.subList(0, 3), a
            // view backed by allWords. With 3 or fewer words, or for a VIP user, the full list is
            // shown.
            if (allWords.size() <= 3 || vip) {
                displayWords = allWords;
            } else {
                displayWords = allWords.subList(0, 3);
            }
            // Runs only with a non-empty list, so the division in computeScore never divides by
            // zero.
            computeScore();
            // Clearing the cache keeps the same words from reaching a later result page; allWords
            // still holds the list.
            ExerciseWordCache.words = null;
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        // Created here, before loadRecommendProduct adds its subscription.
        compositeDisposable = new CompositeDisposable();

        headerView.setmScore(score);
        // Marks the footer unfolded under the same condition that onPreCreate used to show every
        // word.
        footerView.setUnfold(allWords.size() <= 3 || vip);

        loadRecommendProduct();
    }

    /**
     * Fills the product footer from the API. Errors and completion are ignored, so on failure the
     * footer keeps its initial state.
     */
    private void loadRecommendProduct() {
        ForeignersApiService.INSTANCE.getRecommendProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object value) {
                        updateProduct((VipProduct) value);
                    }

                    public void updateProduct(VipProduct vipProduct) {
                        footerProductView.setmVipProduct(vipProduct);
                    }
                });
    }

    /**
     * Counts the words with testScore of 60 or more and scales the count to a percentage. For
     * example, 7 passing of 10 gives 7 * 100 / 10 = 70.0. The multiplication happens in int before
     * the double division.
     */
    private void computeScore() {
        int num = 0;
        for (WordTable wordTable : allWords) {
            if (wordTable.testScore >= 60) {
                num++;
            }
        }
        score = (double) (num * 100) / allWords.size();
    }

    private void initHeadersAndFooters() {
        // Wraps the word adapter so the headers and footers surround its rows.
        headerFooterAdapter = new HeaderFooterAdapter<>(adapter);

        headerView = new CompleteHeaderView(activity);
        titleView = new CompleteItemTitleView(activity);
        footerView = new CompleteItemFooterView(activity);
        footerView.setmUnFoldInterface(new CompleteItemFooterView.UnfoldListener() {
            @Override
            public void onUnfold() {
                // Switches to the full list and notifies the wrapper, because the wrapper, not the
                // inner adapter, is attached to the RecyclerView.
                displayWords = allWords;
                headerFooterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReExercise() {
                retryExercise();
            }
        });
        footerProductView = new CompleteItemFooterProductView(activity);
        footerProductView.setmBuyVipInterface(new CompleteItemFooterProductView.BuyVipInterface() {
            @Override
            public void onBuyVip(VipProduct vipProduct) {
                Intent intent = new Intent(activity, BuyVipActivity.class);
                // Passes the chosen product id and a source tag to the purchase screen.
                intent.putExtra("selected_product_id_key", vipProduct.id);
                intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "推荐课程完成");
                startActivity(intent);
            }
        });

        // Headers appear above the rows in the order added: score, then title. Footers appear
        // below: unfold or retry, then product.
        headerFooterAdapter.addHeaderView(headerView);
        headerFooterAdapter.addHeaderView(titleView);
        headerFooterAdapter.addFooterView(footerView);
        headerFooterAdapter.addFooterView(footerProductView);

        recyclerView.setAdapter(headerFooterAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // firstLoad limits the star animation to the first gain of window focus; later returns do
        // not replay it.
        if (hasFocus && firstLoad) {
            firstLoad = false;
            if (headerView != null) {
                headerView.startStarAnimation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button instead of only finishing.
        leaveCompletePage();
    }

    private void leaveCompletePage() {
        // Course runs open the course detail before this page finishes; other runs just finish.
        if ("FROM_TYPE_COURSE".equals(fromType)) {
            Intent intent = new Intent(this, RecommendCourseDetailActivity.class);
            startActivity(intent);
        }
        activity.finish();
    }

    private void retryExercise() {
        if ("FROM_TYPE_COURSE".equals(fromType)) {
            Intent intent = new Intent(activity, ChapterExerciseActivity.class);
            intent.putExtra("CHAPTER_ID_KEY", chapterId);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ReadingActivity.class);
            intent.putExtra("READING_TYPE", readingType);
            // Hands the words to ReadingActivity through the static ReadingWords.words, the same
            // way this page received its words.
            ReadingWords.words = allWords;
            // The reading screen opens, and the event is logged, only when there are words to
            // read. The page finishes either way.
            if (ReadingWords.words != null && ReadingWords.words.size() > 0) {
                MobclickAgent.onEvent(ForeignersApp.context, "E08_A01", "再试一次");
                startActivity(intent);
            }
        }
        finish();
    }

    private class WordAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;

        public WordAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public WordViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new WordViewHolder(inflater.inflate(R.layout.view_complete_item, parent, false));
        }

        public void bindItem(WordViewHolder holder, int position) {
            // Reads displayWords at bind time, so after unfold the rows past the third bind from
            // the full list.
            final WordTable mWord = displayWords.get(position);
            if (mWord != null) {
                // The tag carries the word to itemClickListener.
                holder.rootView.setTag(mWord);
                holder.wordView.setText(mWord.name);

                // The pass mark of 60 matches computeScore; failing rows show both word and score
                // in red.
                if (mWord.testScore < 60) {
                    holder.wordView.setTextColor(Color.parseColor("#ff4d4f"));
                    holder.scoreView.setTextColor(Color.parseColor("#ff4d4f"));
                } else {
                    holder.wordView.setTextColor(Color.parseColor("#ffffff"));
                    holder.scoreView.setTextColor(Color.parseColor("#aaaaaa"));
                }

                // Only testType 2 or a reading run shows a numeric score and a recording control.
                // Other rows get a right or wrong label and no audio control.
                if (mWord.testType == 2 || "FROM_TYPE_READING".equals(fromType)) {
                    holder.scoreView.setText(mWord.testScore + "分");

                    // The recording is looked up as audioDir/<word name>.mp3. If no file exists,
                    // the play control is hidden.
                    File file = new File(AppPaths.audioDir + "/" + mWord.name + ".mp3");
                    if (file.exists()) {
                        holder.audioView.setVisibility(View.VISIBLE);
                        holder.audioView.setmAudioPath(file.getAbsolutePath());
                    } else {
                        holder.audioView.setVisibility(View.GONE);
                    }
                } else {
                    holder.audioView.setVisibility(View.GONE);
                    if (mWord.testScore < 60) {
                        holder.scoreView.setText("错误");
                    } else {
                        holder.scoreView.setText("正确");
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WordViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when displayWords is null.
            return displayWords == null ? 0 : displayWords.size();
        }
    }

    private class WordViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView wordView;
        public TextView scoreView;
        public TrumpetAudioView audioView;

        public WordViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            wordView = (TextView) itemView.findViewById(R.id.word);
            scoreView = (TextView) itemView.findViewById(R.id.score_content);
            audioView = (TrumpetAudioView) itemView.findViewById(R.id.word_my_audio);
            // Prepares the audio view once per holder rather than on every bind.
            audioView.prepare();
            // One listener is shared by all rows and reads the word from the tapped row's tag.
            rootView.setOnClickListener(itemClickListener);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            WordTable mWord = (WordTable) view.getTag();
            // A row whose word was null never received a tag, so tapping it does nothing.
            if (mWord == null) {
                return;
            }

            Intent intent = new Intent(activity, WordDetailActivity.class);
            // Passes the whole word object as the detail extra.
            intent.putExtra("detail_word_key", mWord);
            startActivity(intent);
        }
    };
}
