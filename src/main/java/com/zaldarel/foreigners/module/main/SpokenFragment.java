/*
 * Shows recommended spoken courses in a two-column grid with a header and a footer, and its
 * presenter loads the list in initData. A RefreshRecommendAction.SUCCESS event only sets
 * needsRefresh, and the reload waits for the next onResume. Item taps branch on the type of the
 * view's tag: a RecommendCourse opens its detail screen, while a CourseChapter opens practice for
 * VIP users or free chapters. Anyone else is sent to login or shown the VIP dialog. The promotion
 * widget runs only while the screen is visible and resumed.
 */
package com.zaldarel.foreigners.module.main;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseFragment2;
import com.zaldarel.foreigners.busevent.RefreshRecommendAction;
import com.zaldarel.foreigners.data.bean.CompositeRecommendCourse;
import com.zaldarel.foreigners.data.bean.CourseChapter;
import com.zaldarel.foreigners.data.bean.RecommendCourse;
import com.zaldarel.foreigners.module.course.HomeRecommendAdapter;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.module.recommendcourse.RecommendCourseDetailActivity;
import com.zaldarel.foreigners.module.recommendcourse.SceneCoursePreloadActivity;
import com.zaldarel.foreigners.widget.BuyVipDialog;
import com.zaldarel.foreigners.widget.PromoteView;
import com.zaldarel.foreigners.widget.SpokenCourseHeaderView;
import com.zaldarel.foreigners.widget.SpokenFooterView;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.section.SectionSpanSizeLookup;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class SpokenFragment extends BaseFragment2<RecommendCoursePresenter> implements RecommendContract.RecommendView {

    private RecyclerView recyclerView;
    private HomeRecommendAdapter courseAdapter;
    /**
     * Set by onEventMainThread and cleared in onResume, so one success event causes at most one
     * reload.
     */
    private boolean needsRefresh;

    private TitleView titleView;
    private SpokenCourseHeaderView courseHeaderView;
    private SpokenFooterView footerView;
    private HeaderFooterAdapter headerFooterAdapter;

    private BuyVipDialog buyVipDialog;

    private PromoteView promoteView;

    /**
     * Shared by all grid items; the adapter puts the course or chapter object on each clicked view
     * as its tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a logged-in user, no tap does anything.
            if (ForeignersApp.userInfo == null) {
                return;
            }
            if (v.getTag() instanceof RecommendCourse) {
                RecommendCourse course = (RecommendCourse) v.getTag();
                if (course != null) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A04", course.name);
                    Intent intent = new Intent(activity, RecommendCourseDetailActivity.class);
                    intent.putExtra("RECOMMEND_COURSE_KEY", course);
                    startActivity(intent);
                }
            } else if (v.getTag() instanceof CourseChapter) {
                //口语精选专题章
                CourseChapter courseChapter = (CourseChapter) v.getTag();
                if (courseChapter != null) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E09_A10", courseChapter.name);
                    // A chapter counts as free when charge is 0; otherwise only VIP users go
                    // through to practice.
                    if (ForeignersApp.userInfo.vip || courseChapter.charge == 0) {
                        //跳转到练习
                        Intent intent = new Intent(activity, SceneCoursePreloadActivity.class);
                        intent.putExtra("CHAPTER_ID_KEY", courseChapter.id);
                        startActivity(intent);
                    } else {
                        //跳转到会员购买
                        showVipDialogOrLogin(courseChapter.name);
                    }
                }
            }
        }
    };

    public static SpokenFragment newInstance() {
        return new SpokenFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so a reload that fails is not retried by later
        // resumes unless another event arrives.
        if (needsRefresh && presenter != null) {
            needsRefresh = false;
            presenter.loadCourses();
        }
        promoteView.start();
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if (visible) {
            if (courseHeaderView != null) {
                courseHeaderView.refresh();
            }
            promoteView.start();
        } else {
            promoteView.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        promoteView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, which keeps this fragment from getting events after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View root) {
        EventBus.getDefault().register(this, 0);

        promoteView = root.findViewById(R.id.promote_view);
        titleView = (TitleView) root.findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.new_main_foreground));
        titleView.setTitleCenterContent("口语");
        titleView.setDivideShow(false);
        titleView.setLeftVisible(false);
        promoteView.setOnClickListener(this);

        recyclerView = (RecyclerView) root.findViewById(R.id.recommend_course_recycler_view);
        courseAdapter = new HomeRecommendAdapter(activity);
        courseAdapter.setOnItemClickListener(itemClickListener);

        setupRecyclerView();
    }

    /**
     * The grid has 2 spans, and SectionSpanSizeLookup reads courseAdapter to decide how many spans
     * each position takes. The RecyclerView holds the header/footer wrapper, not courseAdapter
     * itself.
     */
    private void setupRecyclerView() {
        headerFooterAdapter = new HeaderFooterAdapter<>(courseAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(courseAdapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);

        courseHeaderView = new SpokenCourseHeaderView(activity);
        courseHeaderView.refresh();
        footerView = new SpokenFooterView(activity);
        // The footer stays hidden until showRecommendCourses receives a non-empty list.
        footerView.setVisibility(View.GONE);

        headerFooterAdapter.addHeaderView(courseHeaderView);
        headerFooterAdapter.addFooterView(footerView);
        recyclerView.setAdapter(headerFooterAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spoken;
    }

    @Override
    protected void initData() {
        presenter.loadCourses();
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.promote_view:
                MobclickAgent.onEvent(ForeignersApp.appContext, "E11_A12", "口语页促销");
                Intent intent = new Intent(activity, BuyVipActivity.class);
                intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "口语页促销");
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * A null or empty list changes nothing, so earlier data and the footer state remain. The
     * wrapper is notified, not courseAdapter, because the wrapper is what the RecyclerView
     * observes.
     */
    @Override
    public void showRecommendCourses(List<CompositeRecommendCourse> compositeRecommendCourseList) {
        if (compositeRecommendCourseList != null && compositeRecommendCourseList.size() > 0) {
            courseAdapter.setData(compositeRecommendCourseList);
            recyclerView.setVisibility(View.VISIBLE);
            headerFooterAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing user or an empty user name leads to login. Otherwise one dialog at a time is
     * shown, with the chapter name passed as the source key.
     */
    private void showVipDialogOrLogin(String fromKey) {
        if (ForeignersApp.userInfo == null || (ForeignersApp.userInfo != null && TextUtils.isEmpty(ForeignersApp.userInfo.name))) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else {
            if (buyVipDialog != null && buyVipDialog.isShowing()) {
                return;
            }
            buyVipDialog = BuyVipDialog.show(activity, fromKey);
        }
    }

    /**
     * Runs on the main thread under the EventBus naming rule. Other values of the action are
     * ignored.
     */
    public void onEventMainThread(RefreshRecommendAction refreshRecommendAction) {
        if (refreshRecommendAction == RefreshRecommendAction.SUCCESS) {
            needsRefresh = true;
        }
    }
}
