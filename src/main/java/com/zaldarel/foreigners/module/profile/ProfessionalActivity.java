/*
 * Shows six profession tiles that slide up into place the first time the window gains focus, and
 * on a tap asks the server for recommendations for that tile's profession number, 1 to 6. The
 * reply picks the next screen: a list with one grade opens the book recommendations for that
 * grade, a longer list opens the grade chooser, and a null or empty reply only hides the loading
 * indicator. Request subscriptions go into a CompositeDisposable made in onPostCreate and disposed
 * in onDestroy. Before leaving, the activity stores itself in ProfileData.currentActivity so a
 * later screen can finish it.
 */
package com.zaldarel.foreigners.module.profile;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.GradeInfo;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.DictionaryRecommendRespData;
import com.zaldarel.foreigners.util.ScreenUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ProfessionalActivity extends NewBaseActivity {

    /**
     * Tiles in layout order; tile n maps to profession number n in widgetClick.
     */
    private LinearLayout professionItem1;
    private LinearLayout professionItem2;
    private LinearLayout professionItem3;
    private LinearLayout professionItem4;
    private LinearLayout professionItem5;
    private LinearLayout professionItem6;

    /**
     * Holds each recommendation request's subscription so onDestroy can cancel those still
     * running.
     */
    private CompositeDisposable disposables;
    /**
     * Cleared by initPresenter, so the entrance animation runs on the first focus gain only and
     * not again when the user comes back from another screen.
     */
    private boolean animationPending = true;

    @Override
    protected void initViews() {
        professionItem1 = findViewById(R.id.professional_1);
        professionItem2 = findViewById(R.id.professional_2);
        professionItem3 = findViewById(R.id.professional_3);
        professionItem4 = findViewById(R.id.professional_4);
        professionItem5 = findViewById(R.id.professional_5);
        professionItem6 = findViewById(R.id.professional_6);

        professionItem1.setOnClickListener(this);
        professionItem2.setOnClickListener(this);
        professionItem3.setOnClickListener(this);
        professionItem4.setOnClickListener(this);
        professionItem5.setOnClickListener(this);
        professionItem6.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View view) {
        // Each tile id maps to a profession number from 1 to 6, the same range the grade and
        // recommend screens accept, since they finish themselves for any other value. Repeated
        // taps each start a separate request.
        switch (view.getId()) {
            case R.id.professional_1: {
                loadRecommendations(1);
                break;
            }
            case R.id.professional_2: {
                loadRecommendations(2);
                break;
            }
            case R.id.professional_3: {
                loadRecommendations(3);
                break;
            }
            case R.id.professional_4: {
                loadRecommendations(4);
                break;
            }
            case R.id.professional_5: {
                loadRecommendations(5);
                break;
            }
            case R.id.professional_6: {
                loadRecommendations(6);
                break;
            }
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can come back many times, for example after a later screen closes;
        // animationPending limits the animation to the first time.
        if (hasFocus && animationPending) {
            initPresenter();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_professional;
    }

    private void startRecommendActivity(int professionType, ArrayList<CourseTable> recommendList) {
        // The extra keys must match those read in the recommend screen's onPreCreate; the book
        // list travels as a Serializable extra.
        Intent intent = new Intent(activity, ProfessionalRecommendActivity.class);
        intent.putExtra("PROFESSION_TYPE_KEY", professionType);
        intent.putExtra("PROFESSION_BOOK_LIST_KEY", recommendList);
        startActivity(intent);
        // Set after starting the next screen so the recommend screen can finish this one when the
        // flow ends.
        ProfileData.currentActivity = this;
    }

    private void startGradeActivity(int professionType, ArrayList<GradeInfo> gradeList) {
        Intent intent = new Intent(activity, ProfessionalGradeActivity.class);
        intent.putExtra("PROFESSION_TYPE_KEY", professionType);
        intent.putExtra("PROFESSION_GRADE_LIST_KEY", gradeList);
        startActivity(intent);
        // Same registration as startRecommendActivity, for the path that goes through the grade
        // chooser.
        ProfileData.currentActivity = this;
    }

    // Slides the six items up from below the screen, one after another
    private void initPresenter() {
        // Cleared first so no later focus change can restart the animation.
        animationPending = false;
        // The start offset is two thirds of the screen height in pixels; on a 1920 pixel tall
        // screen the tiles start 1280 pixels below their places.
        int from = (ScreenUtils.getScreenHeight(this) * 2 / 3);

        // Each tile is moved down at once, so it stays out of sight while its animator waits out
        // its start delay instead of showing at its final place.
        professionItem1.setTranslationY(from);
        professionItem2.setTranslationY(from);
        professionItem3.setTranslationY(from);
        professionItem4.setTranslationY(from);
        professionItem5.setTranslationY(from);
        professionItem6.setTranslationY(from);

        // Every animator runs 400 ms with an overshoot tension of 0.8, so the tile passes its
        // place slightly and settles back; delays step by 100 ms from 100 to 600, so the last tile
        // lands at 1000 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(professionItem1, "translationY", from, 0);
        anim1.setInterpolator(new OvershootInterpolator(0.8f));
        anim1.setDuration(400);
        anim1.setStartDelay(100);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(professionItem2, "translationY", from, 0);
        anim2.setInterpolator(new OvershootInterpolator(0.8f));
        anim2.setDuration(400);
        anim2.setStartDelay(200);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(professionItem3, "translationY", from, 0);
        anim3.setInterpolator(new OvershootInterpolator(0.8f));
        anim3.setDuration(400);
        anim3.setStartDelay(300);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(professionItem4, "translationY", from, 0);
        anim4.setInterpolator(new OvershootInterpolator(0.8f));
        anim4.setDuration(400);
        anim4.setStartDelay(400);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(professionItem5, "translationY", from, 0);
        anim5.setInterpolator(new OvershootInterpolator(0.8f));
        anim5.setDuration(400);
        anim5.setStartDelay(500);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(professionItem6, "translationY", from, 0);
        anim6.setInterpolator(new OvershootInterpolator(0.8f));
        anim6.setDuration(400);
        anim6.setStartDelay(600);

        anim1.start();
        anim2.start();
        anim3.start();
        anim4.start();
        anim5.start();
        anim6.start();
    }

    private void loadRecommendations(final int professionType) {
        // The profession number is sent as a string; the call runs on the io scheduler and the
        // callbacks arrive on the main thread, so they may touch views.
        ForeignersApiService.INSTANCE.dictionaryRecommend(professionType + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DictionaryRecommendRespData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading shows as soon as the request is subscribed; onError, onComplete
                        // and handleResponse each hide it, so it is hidden whichever way the
                        // request ends.
                        showLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DictionaryRecommendRespData resp) {
                        handleResponse(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }

                    // A single grade goes straight to its books, several grades need a choice first
                    private void handleResponse(DictionaryRecommendRespData resp) {
                        showLoading(false);
                        // A null reply or a null list opens nothing.
                        if (resp != null && resp.list != null) {
                            // A single grade whose book list is null opens nothing either, and an
                            // empty list matches neither branch.
                            if (resp.list.size() == 1) {
                                GradeInfo grade = resp.list.get(0);
                                if (grade != null && grade.book_list != null) {
                                    startRecommendActivity(professionType, grade.book_list);
                                }
                            } else if (resp.list.size() > 1) {
                                startGradeActivity(professionType, resp.list);
                            }
                        }
                    }
                });
    }

    /**
     * Back presses are swallowed: the default finishing is not called, so the back button does not
     * close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before onPostCreate made the container; disposing
        // stops pending requests from delivering callbacks to a destroyed activity.
        if (disposables != null)
            disposables.dispose();
    }
}
