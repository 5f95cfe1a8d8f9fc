/*
 * Shows one recommended course passed in the intent: a header with the course, a progress title
 * and a list of its chapters loaded from the API. When the chapters arrive, updateChapterProgress
 * marks which ones are unlocked and counts completed ones for the progress title, then the list is
 * redrawn. Tapping a chapter cover opens its video, refuses a locked chapter with a toast, or
 * offers the invite dialog to non-VIP users on charged chapters. Scrolling the list fades in the
 * title background.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.a_2;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.CourseChapter;
import com.zaldarel.foreigners.data.bean.RecommendCourse;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.CourseChapterRespData;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.InviteFriendDialog;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;

import io.reactivex.Observer;

import java.util.List;

public class RecommendCourseDetailActivity extends NewBaseActivity implements BGARefreshLayout.a {

    private TitleView titleView;
    private View titleBgView;
    /**
     * Collects the chapter request subscriptions so onDestroy can dispose them and stop late
     * results from reaching destroyed views.
     */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HeaderFooterAdapter headerAdapter;
    private ChapterAdapter chapterAdapter;

    private RecommendCourseHeaderView headerView;
    private CourseChapterTitleView chapterTitleView;

    private RecommendCourse course;
    private List<CourseChapter> chapters;
    /**
     * Sum of all scroll deltas, used as the list's vertical offset for the title fade.
     */
    private int scrollY;
    /**
     * Last window focus value; the progress bar animates only while the window has focus.
     */
    private boolean hasWindowFocus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_course_detail;
    }

    @Override
    protected void initViews() {
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

        refreshLayout = (BGARefreshLayout) findViewById(R.id.recycler_view_refresh);
        refreshLayout.setDelegate(this);
        // Pull-down refresh is off, so the delegate callbacks a and b below do nothing beyond b
        // returning false.
        refreshLayout.setPullDownRefreshEnable(false);
        refreshLayout.setRefreshViewHolder(new a_2(
                ForeignersApp.appContext,
                false));

        titleView = (TitleView) findViewById(R.id.title_view);
        // The title itself stays translucent; the separate background view does the fading.
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);

        titleBgView = findViewById(R.id.title_bg_layout);
        // Starts fully transparent; updateTitleAlpha raises the alpha as the list scrolls.
        titleBgView.setAlpha(0f);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Adding dy keeps a running offset, since RecyclerView reports only deltas.
                scrollY += dy;
                updateTitleAlpha(scrollY);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        chapterAdapter = new ChapterAdapter(activity);
        // initAdapters wraps this adapter with headers and replaces it on the list.
        recyclerView.setAdapter(chapterAdapter);

        initAdapters();
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPreCreate() {
        // May be null when the extra is missing; onPostCreate and onNewIntent then do nothing.
        course = (RecommendCourse) getIntent().getSerializableExtra("RECOMMEND_COURSE_KEY");
    }

    @Override
    protected void onPostCreate() {
        if (course == null) return;

        // Needs headerView from initViews, so initViews must have run before this.
        bindHeader(course);
        initPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent is not read; chapters are loaded again for the course already held.
        if (course == null) return;
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hasWindowFocus = hasFocus;
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void a(BGARefreshLayout bgaRefreshLayout) {

    }

    @Override
    public boolean b(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }

    private void initAdapters() {
        // The header adapter wraps the chapter adapter, and the course header and then the
        // progress title are added to it as headers, in that order.
        headerAdapter = new HeaderFooterAdapter(chapterAdapter);

        headerView = new RecommendCourseHeaderView(activity);
        chapterTitleView = new CourseChapterTitleView(activity);

        headerAdapter.addHeaderView(headerView);
        headerAdapter.addHeaderView(chapterTitleView);

        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * A chapter is unlocked if it has an achievement or if every chapter before it has one;
     * completedNum == i means there is no gap so far. Example: achievements 70, 0, 50, 0 unlock
     * chapters 0, 1 and 2 and lock 3, and completedNum ends at 2 of 4.
     */
    private void updateChapterProgress() {
        if (chapters != null) {
            int completedNum = 0;
            for (int i = 0; i < chapters.size(); i++) {
                CourseChapter chapter = chapters.get(i);
                if (chapter.achievement > 0) {
                    completedNum++;
                    chapter.isUnLock = true;
                } else if (completedNum == i) {
                    chapter.isUnLock = true;
                } else {
                    chapter.isUnLock = false;
                }
            }
            // The header adapter is the one attached to the list, so it is the one notified.
            headerAdapter.notifyDataSetChanged();
            updateTitleProgress(completedNum, chapters.size());
        }
    }
    
    private void bindHeader(RecommendCourse course) {
        headerView.bindCourse(course);
    }

    private void updateTitleProgress(int completedNum, int count) {
        // With focus the bar animates from its current value; without it, the bar jumps to the new
        // value.
        if (hasWindowFocus) {
            chapterTitleView.updateProgress(completedNum, count, true);
        } else {
            chapterTitleView.updateProgress(completedNum, count, false);
        }
    }

    private void updateTitleAlpha(int dy) {
        if (titleBgView == null) return;

        // The background fades in over the first 180 pixels of scroll, e.g. 90 gives alpha 0.5,
        // and stays opaque beyond that.
        if (dy > 180) {
            titleBgView.setAlpha(1f);
        } else {
            titleBgView.setAlpha((float) dy / 180);
        }
    }

    public void initPresenter() {
        // The course id is sent as a string; the request runs on the IO scheduler and results
        // arrive on the main thread. Needs a non-null course.
        ForeignersApiService.INSTANCE.getCourseChapters("" + course.id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        showLoading(true);

                        // Registered so onDestroy disposes it.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object chapterRespData) {
                        // The raw Observer hands over Object, so the response is cast here.
                        onChaptersLoaded((CourseChapterRespData) chapterRespData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors hide loading and show a toast but keep any chapters already
                        // shown.
                        showLoading(false);

                        Toasts.show("加载数据失败");
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }

    private void onChaptersLoaded(CourseChapterRespData chapterRespData) {
        showLoading(false);
        // A null response leaves the previous chapter list and progress as they were.
        if(chapterRespData != null) {
            chapters = chapterRespData.chapter_list;
            updateChapterProgress();
        }
    }

    /**
     * Every chapter layout picked in createItemHolder must contain all these ids, since the fields
     * are used without null checks when binding.
     */
    private class ChapterViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;
        public ImageView vipBadge;
        public TextView introduce;
        public ImageView line;
        public RelativeLayout coverLock;
        public View nameLock;
        public RelativeLayout achievementLayout;
        public ImageView starOne;
        public ImageView starTwo;
        public ImageView starThree;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.chapter_cover);
            // One listener serves every cover and finds the chapter through the tag set in
            // bindItemHolder.
            cover.setOnClickListener(chapterClickListener);
            name = (TextView) itemView.findViewById(R.id.chapter_name);
            vipBadge = (ImageView) itemView.findViewById(R.id.chapter_vip);
            introduce = (TextView) itemView.findViewById(R.id.chapter_introduce);
            line = (ImageView) itemView.findViewById(R.id.chapter_line);
            coverLock = (RelativeLayout) itemView.findViewById(R.id.chapter_cover_lock);
            nameLock = itemView.findViewById(R.id.chapter_name_lock);
            achievementLayout = (RelativeLayout) itemView.findViewById(R.id.chapter_achievement_layout);
            starOne = (ImageView) itemView.findViewById(R.id.achievement_star_1);
            starTwo = (ImageView) itemView.findViewById(R.id.achievement_star_2);
            starThree = (ImageView) itemView.findViewById(R.id.achievement_star_3);
        }
    }

    private View.OnClickListener chapterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CourseChapter chapter = (CourseChapter) v.getTag(R.id.tag_chapter_cover);
            // Nothing happens while ForeignersApp.user is null or the cover has no chapter tag.
            if (ForeignersApp.user == null || chapter == null)
                return;

            if (!chapter.isUnLock) {
                Toasts.show("请按顺序完成章节");
                return;
            } else {
                // Non-VIP users get the invite dialog for any chapter with a nonzero charge, while
                // the badge shows VIP only for charge 1.
                if (!ForeignersApp.user.vip && chapter.charge != 0) {
                    isFastClick();
                } else {
                    if (chapter.isUnLock) {
                        Intent intent = new Intent(activity, ChapterVideoActivity.class);
                        intent.putExtra("CHAPTER_KEY", chapter);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    };

    private void isFastClick() {
        // The dialog is created once and keeps the course name from that moment; later taps only
        // show it again when it is not already showing.
        if (inviteDialog == null) {
            inviteDialog = new InviteFriendDialog(activity, R.style.common_dialog_style);
            String name = course != null ? course.name : "";
            inviteDialog.setInviteInfo(5, name);
        }

        if (!inviteDialog.isShowing()) {
            inviteDialog.show();
        }
    }

    private InviteFriendDialog inviteDialog;

    private class ChapterAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        public ChapterAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ChapterViewHolder) holder, position);
        }

        /**
         * getItemViewType gives position % 6, which picks the layout: types 1 and 3 use layout 1,
         * type 2 uses layout 2, type 5 uses layout 3, and 0, 4 or any other type use layout 0.
         * Example: position 7 has type 1.
         */
        public ChapterViewHolder createItemHolder(ViewGroup parent, int viewType) {
            int res = R.layout.item_course_chapter_1;
            switch (viewType) {
                case 1:
                case 3:
                    res = R.layout.item_course_chapter_1;
                    break;
                case 2:
                    res = R.layout.item_course_chapter_2;
                    break;
                case 5:
                    res = R.layout.item_course_chapter_3;
                    break;
                case 0:
                case 4:
                default:
                    res = R.layout.item_course_chapter_0;
                    break;
            }

            return new ChapterViewHolder(inflater.inflate(res, parent, false));
        }

        public void bindItemHolder(ChapterViewHolder holder, int position) {
            // Position indexes chapters directly, so chapters must be non-null whenever items
            // exist; getItemCount returns 0 while it is null.
            final CourseChapter chapter = chapters.get(position);
            // The connecting line is hidden under the last chapter only.
            if (position < getItemCount() - 1) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }

            holder.cover.setTag(R.id.tag_chapter_cover, chapter);
            ImageLoader.load(activity, chapter.imageurl, holder.cover, R.mipmap.chapter_default_cover);
            holder.name.setText(chapter.name);

            if (chapter.charge == 1) {
                holder.vipBadge.setBackgroundResource(R.mipmap.chapter_vip);
            } else {
                holder.vipBadge.setBackgroundResource(R.mipmap.chapter_free);
            }

            // Locked chapters show both lock overlays and no stars; unlocked ones show stars only
            // once they have an achievement.
            if (chapter.isUnLock) {
                holder.coverLock.setVisibility(View.GONE);
                holder.nameLock.setVisibility(View.GONE);
                if (chapter.achievement > 0) {
                    holder.achievementLayout.setVisibility(View.VISIBLE);
                    setAchievementStars(holder, chapter.achievement);
                } else {
                    holder.achievementLayout.setVisibility(View.GONE);
                }
            } else {
                holder.coverLock.setVisibility(View.VISIBLE);
                holder.nameLock.setVisibility(View.VISIBLE);
                holder.achievementLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Cycles through layouts every six chapters.
            return position % 6;
        }

        private void setAchievementStars(ChapterViewHolder holder, int achievement) {
            // Thresholds are inclusive here: 85 gives three stars, 60 two, 40 one and below 40
            // none, e.g. 59 gives one. Star images are swapped between highlight and default
            // rather than hidden.
            if (achievement >= 85) {
                holder.starOne.setBackgroundResource(R.mipmap.complete_star_highlight);
                holder.starTwo.setBackgroundResource(R.mipmap.complete_star_highlight);
                holder.starThree.setBackgroundResource(R.mipmap.complete_star_highlight);
            } else if (achievement >= 60) {
                holder.starOne.setBackgroundResource(R.mipmap.complete_star_highlight);
                holder.starTwo.setBackgroundResource(R.mipmap.complete_star_highlight);
                holder.starThree.setBackgroundResource(R.mipmap.complete_star_default);
            } else if (achievement >= 40) {
                holder.starOne.setBackgroundResource(R.mipmap.complete_star_highlight);
                holder.starTwo.setBackgroundResource(R.mipmap.complete_star_default);
                holder.starThree.setBackgroundResource(R.mipmap.complete_star_default);
            } else {
                holder.starOne.setBackgroundResource(R.mipmap.complete_star_default);
                holder.starTwo.setBackgroundResource(R.mipmap.complete_star_default);
                holder.starThree.setBackgroundResource(R.mipmap.complete_star_default);
            }
        }
    }
}
