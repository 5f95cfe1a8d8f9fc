/*
 * Shows the results of a finished scene chapter: an average-score header, the user's lines with a
 * 0–3 score badge and optional recorded audio, an unfold/retry footer and a VIP product offer.
 * onPreCreate picks the user's lines, averages their scores and, for non-VIP users with more than
 * three lines, limits the list to the first three until the footer's unfold callback shows them
 * all. onPostCreate fills the header, posts a recommendation refresh, reports the score and loads
 * the first VIP product. Retry resets the scores and reopens the chapter.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.RefreshRecommendAction;
import com.zaldarel.foreigners.busevent.WordAudioEvent;
import com.zaldarel.foreigners.data.bean.ChapterDialogue;
import com.zaldarel.foreigners.data.bean.CourseChapter;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.module.pay.VipPayActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.VipProductRespData;
import com.zaldarel.foreigners.widget.TrumpetAudioView;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SceneCompleteActivity extends NewBaseActivity {
    private HeaderFooterAdapter adapter;
    private CompleteHeaderView headerView;
    private SceneCompleteItemTitleView titleItemView;
    private DialogueAdapter dialogueAdapter;
    private CompleteItemFooterView footerView;
    private CompleteItemFooterProductView productView;
    private RecyclerView recyclerView;
    private ImageView closeButton;

    public static final String CHAPTER_KEY_NAME = "CHAPTER_KEY";
    private CourseChapter chapter;

    /**
     * True until the window first gains focus, so the header star animation plays only once.
     */
    private boolean firstFocus;


    /**
     * The chapter lines whose talker.l_r is 2. displayedDialogues is either this list or a view of
     * its first three items.
     */
    private List<ChapterDialogue> userDialogues = new ArrayList<>();
    private List<ChapterDialogue> displayedDialogues = new ArrayList<>();

    /**
     * Created in onPostCreate; loadVipProducts adds its request here so onDestroy can cancel it.
     */
    protected CompositeDisposable compositeDisposable;
    private boolean isVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstFocus = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posting STOP on the event bus when the screen is left tells listening audio views to
        // stop playing.
        WordAudioEvent stopEvent = new WordAudioEvent(WordAudioEvent.WordAudioAction.STOP);
        EventBus.getDefault().post(stopEvent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete;
    }

    @Override
    public void initViews() {
        closeButton = (ImageView) findViewById(R.id.complete_close);
        closeButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.complete_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        dialogueAdapter = new DialogueAdapter(activity);
        // This plain adapter is replaced at once by the header/footer wrapper that setupAdapter
        // builds around it.
        recyclerView.setAdapter(dialogueAdapter);
        setupAdapter();
    }

    @Override
    public void widgetClick(View v) {
        if(v.getId() == R.id.complete_close){
            close();
        }
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        if (ForeignersApp.user != null){
            // Without a user, isVip stays false, so the list is limited to three lines.
            isVip = ForeignersApp.user.vip;
        }
        Intent intent = getIntent();
        chapter = (CourseChapter) intent.getSerializableExtra(CHAPTER_KEY_NAME);
        if(chapter == null){
            return;
        }
        userDialogues = new ArrayList<>();
        int achievementTotal = 0;
        // Example: user lines scored 80, 65 and 90 sum to 235, and integer division by 3 gives an
        // achievement of 78.
        for (ChapterDialogue tempDialogue : chapter.dialogueList) {
            if (tempDialogue.talker.l_r == 2) {
                achievementTotal += tempDialogue.score;
                userDialogues.add(tempDialogue);
            }
        }
        if (userDialogues != null && userDialogues.size() > 0) {
            chapter.achievement = achievementTotal / userDialogues.size();
        } else {
            // A chapter with no user lines has nothing to show, so the activity closes.
            finish();
            return;
        }
        if(userDialogues.size() > 3 && !isVip) {
            // A non-VIP user with five lines sees items 0 to 2. subList returns a view over
            // userDialogues rather than a new list.
            displayedDialogues = userDialogues.subList(0, 3);
        } else {
            displayedDialogues = userDialogues;
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        compositeDisposable = new CompositeDisposable();
        // Relies on headerView and footerView built in setupAdapter, and on the chapter and lists
        // prepared in onPreCreate.
        headerView.setmScore(chapter.achievement);
        // The footer starts unfolded exactly when the list is already complete, matching the
        // choice made in onPreCreate.
        footerView.setUnfold(userDialogues.size() <= 3 || isVip);
        EventBus.getDefault().post(RefreshRecommendAction.SUCCESS);
        reportAchievement();
        loadVipProducts();
    }

    private void reportAchievement() {
        // Sends the average score; the reply and any error are ignored.
        ForeignersApiService.INSTANCE.reportAchievement(chapter.id, chapter.achievement)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RespData valueInfo) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadVipProducts() {
        // Only the first product of the reply is offered. A null or empty list leaves the product
        // view unset.
        ForeignersApiService.INSTANCE.getVipProductList("2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VipProductRespData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(VipProductRespData resp) {
                        if(resp != null && resp.product_list != null && resp.product_list.size() > 0) {
                            productView.setmVipProduct(resp.product_list.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setupAdapter() {
        // The wrapper shows headerView, then titleItemView, before the dialogue rows, and
        // footerView, then productView, after them, in the order they are added below.
        adapter = new HeaderFooterAdapter<>(dialogueAdapter);
        headerView = new CompleteHeaderView(activity);
        headerView.setGradeType(1);
        titleItemView = new SceneCompleteItemTitleView(activity);
        footerView = new CompleteItemFooterView(activity);
        footerView.setmUnFoldInterface(new CompleteItemFooterView.UnFoldInterface() {
            @Override
            public void onUnfold() {
                // Switching to the full list and refreshing the wrapper brings back the lines that
                // were cut to three.
                displayedDialogues = userDialogues;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRetry() {
                goToSceneCourse();
            }
        });
        productView = new CompleteItemFooterProductView(activity);
        productView.setmBuyVipInterface(new CompleteItemFooterProductView.BuyVipInterface() {
            @Override
            public void onBuyVip(VipProduct product) {
                // 若需要登录，且未登录
                if(AppPaths.isLoginRequired() && (ForeignersApp.user == null
                        || (ForeignersApp.user != null && TextUtils.isEmpty(ForeignersApp.user.name)))) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    trackEvent("完成页_情景课_购买");
                    Intent intent = new Intent(activity, VipPayActivity.class);
                    // This extra key is the same string that VipQRPayActivity reads as
                    // PAY_PRODUCT_KEY_NAME.
                    intent.putExtra("PAY_PRODUCT_KEY", product);
                    startActivity(intent);
                }
            }
        });

        adapter.addHeaderView(headerView);
        adapter.addHeaderView(titleItemView);
        adapter.addFooterView(footerView);
        adapter.addFooterView(productView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus) {
            firstFocus = false;
            if (headerView != null) {
                headerView.startStarAnimation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        activity.finish();
    }


    /**
     * Resets every user line's score to 0 in the chapter before passing it on, so the retried
     * course starts without old scores, then closes this screen.
     */
    private void goToSceneCourse() {
        //clear cached record.
        for (ChapterDialogue dialogue : chapter.dialogueList) {
            if (dialogue.talker.l_r == 2) {
                dialogue.score = 0;
            }
        }

        Intent intent = new Intent(activity, SceneCourseActivity.class);
        intent.putExtra(CHAPTER_KEY_NAME, chapter);
        startActivity(intent);
        finish();
    }

    private void trackEvent(String event) {
    }

    private class DialogueViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public ImageView scoreView;
        public TrumpetAudioView audioView;
        public View dividerView;

        public DialogueViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.content);
            scoreView = (ImageView) itemView.findViewById(R.id.score);
            audioView = (TrumpetAudioView) itemView.findViewById(R.id.word_my_audio);
            dividerView = itemView.findViewById(R.id.bottom_divider);

            // Each new holder starts with its audio view in the reset state.
            audioView.resetState();
        }
    }

    private class DialogueAdapter extends RecyclerView.Adapter {
        LayoutInflater inflater;

        public DialogueAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public DialogueViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_scene_complete, parent, false);
            DialogueViewHolder holder = new DialogueViewHolder(view);
            return holder;
        }

        public void bindItemHolder(DialogueViewHolder holder, int position) {
            ChapterDialogue dialogue = displayedDialogues.get(position);
            if (dialogue == null) {
                return;
            }
            holder.contentView.setText(dialogue.content_en);

            // Score bands: 80 and up gives badge 3, 60–79 badge 2, 40–59 badge 1, and below 40
            // badge 0. For example, a score of 75 shows badge 2.
            int scoreViewRes = R.drawable.complete_dialogue_score_0;
            if (dialogue.score >= 80) {
                scoreViewRes = R.drawable.complete_dialogue_score_3;
            } else if (dialogue.score >= 60) {
                scoreViewRes = R.drawable.complete_dialogue_score_2;
            } else if (dialogue.score >= 40) {
                scoreViewRes = R.drawable.complete_dialogue_score_1;
            }
            holder.scoreView.setBackgroundResource(scoreViewRes);


            // Looks for a recording named after the dialogue id with the suffix _dialogue.mp3 in
            // the app's audio directory.
            File file = new File(AppPaths.getDirPath(ForeignersApp.appContext, "/audio/") + dialogue.id + "_dialogue.mp3");
            if(file.exists()){
                holder.audioView.setVisibility(View.VISIBLE);
                holder.audioView.setmAudioPath(file.getAbsolutePath());
            } else {
                holder.audioView.setmAudioPath("");
                // INVISIBLE keeps the audio view's space in the row. The empty path clears any
                // path left over from a recycled row.
                holder.audioView.setVisibility(View.INVISIBLE);
            }

            // The divider is hidden only under the last displayed line; recycled holders get it
            // back in every other position.
            if (position == displayedDialogues.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((DialogueViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Counts only displayedDialogues, so a folded non-VIP list has three rows.
            return null == displayedDialogues ? 0 : displayedDialogues.size();
        }
    }
}
