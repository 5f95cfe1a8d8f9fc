/*
 * Shows up to three books recommended for a profession and switches the user's study plan to a
 * tapped book. The profession number and book list come from the Intent; initViews sets the title
 * from ProfileData, and onPostCreate fills the three slots and slides them in. Choosing a book
 * reports the plan to the server, then on success resets local course, word and progress data and
 * syncs the new course's words off the main thread before opening the study screen. Both that path
 * and the more-books link finish this screen and the earlier selection screens kept in
 * ProfileData.
 */
package com.zaldarel.foreigners.module.profile;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.source.CourseResponsitory;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.WordRepository;
import com.zaldarel.foreigners.download.DownloadManager;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.course.DictionaryListActivity;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProfessionalRecommendActivity extends NewBaseActivity {

    private int professionType;
    private ArrayList<CourseTable> bookList;
    private TitleView titleView;
    private TextView recommendTitle;
    private TextView moreRecommendView;
    /**
     * Three fixed book slots; books beyond the third are not shown.
     */
    private ArrayList<RelativeLayout> itemLayouts = new ArrayList<>();

    /**
     * Created in onPostCreate and disposed in onDestroy; it holds the plan-switch subscription.
     */
    private CompositeDisposable disposables;

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleBackground(Color.parseColor("#00000000"));
        titleView.setDivideShow(false);
        recommendTitle = findViewById(R.id.recommend_title);
        moreRecommendView = findViewById(R.id.more_recommend);
        moreRecommendView.setOnClickListener(this);

        itemLayouts.clear();
        itemLayouts.add((RelativeLayout) findViewById(R.id.recommend_item_layout_1));
        itemLayouts.add((RelativeLayout) findViewById(R.id.recommend_item_layout_2));
        itemLayouts.add((RelativeLayout) findViewById(R.id.recommend_item_layout_3));

        initPresenter();
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.more_recommend) {
            startDictionaryActivity();
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPreCreate() {
        professionType = getIntent().getIntExtra("PROFESSION_TYPE_KEY", 0);
        bookList = (ArrayList<CourseTable>) getIntent().getSerializableExtra("PROFESSION_BOOK_LIST_KEY");
        // Same 1 to 6 rule as the grade chooser, since initPresenter indexes ProfileData at
        // professionType - 1.
        if (professionType <= 0 || professionType > 6)
            finish();
    }

    @Override
    protected void onPostCreate() {
        disposables = new CompositeDisposable();
        bindRecommendItems(bookList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_professional_recommend;
    }

    private void initPresenter() {
        // Builds the title from the profession's name; number 3, for instance, reads the third
        // name and the third icon.
        recommendTitle.setText("最适合" + ProfileData.professionNames.get(professionType - 1) + "的单词书");
        Drawable drawable = getResources().getDrawable(ProfileData.professionIcons.get(professionType - 1));
        recommendTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private void bindRecommendItems(List<CourseTable> books) {

        // Stops at the shorter of the book list and the slot list: five books fill all three
        // slots, while two books leave the third slot without data or a listener.
        for (int i = 0; i < books.size() && i < itemLayouts.size(); i++) {
            CourseTable book = books.get(i);
            View itemLayout = itemLayouts.get(i);

            ImageView cover = itemLayout.findViewById(R.id.recommend_item_cover);
            TextView name = itemLayout.findViewById(R.id.recommend_item_name);
            TextView num = itemLayout.findViewById(R.id.recommend_item_num);

            ImageLoader.load(this, book.getImage(), cover, 0, 2);
            name.setText(book.name);
            num.setText("词汇量 " + book.total_words);

            // The book itself is the tag, so the click listener needs no index lookup.
            itemLayout.setTag(book);
            itemLayout.setOnClickListener(itemClickListener);

        }

        // Runs after binding, so the slots are filled before they slide in.
        animateItemsIn();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CourseTable course = (CourseTable) v.getTag();
            // A slot whose tag is not set does nothing when tapped.
            if (course != null) {
                selectCoursePlan(course);
            }
        }
    };


    public void selectCoursePlan(final CourseTable course) {
        if (course == null)
            return;

        // Loading stays up until handleResult or onError hides it.
        showLoading(true);

        // Every running download is cancelled before the plan changes.
        DownloadManager.getInstance().cancelAll();
        // 切换计划
        ForeignersApiService.INSTANCE.reportStudyPlan(course.course_id)
                .flatMap(new Function<Object, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Object objects) throws Exception {
                        return handlePlanResponse((RespData) objects);
                    }

                    public ObservableSource<Boolean> handlePlanResponse(RespData plan) {

                        // Only code 1 counts as success; a null reply or any other code shows a
                        // toast and emits false, which handleResult treats as the false case.
                        if (plan == null || plan.code != 1) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasts.show("修改计划失败");
                                }
                            });
                            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(ObservableEmitter<Boolean> emitter) {
                                    emitter.onNext(false);
                                }
                            });
                        } else {
                            // The tapped course becomes the user's current course with its today
                            // and total counts set to zero, and the course table is emptied so
                            // that it holds this course alone.
                            ForeignersApp.user.last_course = course;
                            ForeignersApp.user.last_course.learn_today = 0;
                            ForeignersApp.user.last_course.studied_total = 0;
                            CourseDao.deleteAllCourses();
                            CourseDao.saveCourse(ForeignersApp.user.last_course);

                            // Clears stored words, today's progress and temporary learn records,
                            // and resets the saved exercise click value and the group counters, so
                            // the new plan starts from its beginning.
                            WordRepository.clearWords();
                            CourseDao.resetTodayProgress();
                            LearnRecordDao.clearDateTemp();
                            PreferenceUtil.put(ForeignersApp.appContext, "home_exercise_num_click", "");
                            //重置学习模式第n组
                            PreferenceUtil.put(ForeignersApp.appContext, "learn_current_group_num", 0);
                            PreferenceUtil.put(ForeignersApp.appContext, "review_current_group_num", 0);
                            PreferenceUtil.put(ForeignersApp.appContext, "review_current_group_error_num", 0);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toasts.show("修改计划成功,正在加载数据");
                                }
                            });
                            // The Boolean from the word sync becomes the value handed to
                            // handleResult.
                            return CourseResponsitory.INSTANCE.initAndSyncWords(course);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the switch; after that, callbacks no longer
                        // reach this activity.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        handleResult(success);
                    }

                    public void handleResult(Boolean success) {

                        showLoading(false);

                        // A true result sets last_course again, now on the main thread, and then
                        // leaves through isFastClick; false keeps the user on this screen with the
                        // loading indicator hidden.
                        if (success) {
                            ForeignersApp.user.last_course = course;
                            Toasts.show("数据加载成功");

                            isFastClick();

                        } else {
                            Toasts.show("数据加载失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any exception from the report call, the local resets or the word sync
                        // ends up here.
                        showLoading(false);
                        throwable.printStackTrace();
                        Toasts.show("数据加载失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Opens the study screen and closes the whole profession selection flow
    private void isFastClick() {
        startActivity(new Intent(activity, StudyActivity.class));
        finish();
        // currentActivity is set by the profession screen and previousActivity only by the grade
        // chooser, so each is checked for null; finishing them removes the selection screens from
        // under the new one.
        if (ProfileData.currentActivity != null) {
            ProfileData.currentActivity.finish();
        }

        if (ProfileData.previousActivity != null) {
            ProfileData.previousActivity.finish();
        }
    }

    /**
     * Same teardown as isFastClick, but the user lands on the dictionary list to pick any book.
     */
    private void startDictionaryActivity() {
        startActivity(new Intent(activity, DictionaryListActivity.class));
        finish();

        if (ProfileData.currentActivity != null) {
            ProfileData.currentActivity.finish();
        }

        if (ProfileData.previousActivity != null) {
            ProfileData.previousActivity.finish();
        }
    }

    private void animateItemsIn() {
        // Slots start one screen width to the right; with delays of 100, 200 and 300 ms and 400 ms
        // runs, the last slot settles at 700 ms. Unfilled slots slide in too.
        int from = ScreenUtils.getScreenWidth(this);

        for (int i = 0; i < itemLayouts.size(); i++) {
            RelativeLayout itemLayout = itemLayouts.get(i);
            itemLayout.setTranslationX(from);

            ObjectAnimator anim = ObjectAnimator.ofFloat(itemLayout, "translationX", from, 0);
            anim.setInterpolator(new OvershootInterpolator(0.8f));
            anim.setDuration(400);
            anim.setStartDelay((i + 1) * 100);
            anim.start();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before onPostCreate ran.
        if (disposables != null)
            disposables.dispose();
    }
}
