/*
 * Shows the end-of-study screen: it reads the accuracy passed in the starting intent, works out
 * whole minutes studied from the start time kept on the application, and hands both to the header
 * view. The header's star animation is started once, the first time the window gains focus. Two
 * seconds after creation it fetches the user's profile from the server, shows how far the rank
 * moved against the locally held user, and then replaces and stores that user. All subscriptions
 * go into one CompositeDisposable, so onDestroy cancels any request still pending.
 */
package com.zaldarel.foreigners.module.learn;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.local.DataCleaner;
import com.zaldarel.foreigners.data.source.local.UserStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class CommonCompleteActivity extends NewBaseActivity {
    private StudyCompleteHeaderView headerView;
    private TextView closeButton;

    public static final String EXTRA_ACCURACY = "ACCURACY_KEY";
    private double accuracy;
    protected CompositeDisposable disposables;
    private boolean animationPending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_complete;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        Intent intent = getIntent();
        // A missing extra gives 0.0 accuracy.
        accuracy = intent.getDoubleExtra(EXTRA_ACCURACY, 0.0);
    }

    @Override
    protected void initViews() {
        // Arms the one-shot animation that onWindowFocusChanged consumes, so it cannot start
        // before the views exist.
        animationPending = true;
        headerView = (StudyCompleteHeaderView) findViewById(R.id.complete_head_view);
        closeButton = (TextView) findViewById(R.id.complete_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposables is only created in onPostCreate, so this check covers destruction before that
        // ran.
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Must be created before loadCompletionStats, which adds its timer to this container
        // straight away.
        disposables = new CompositeDisposable();
        if (headerView != null) {
            // A start time of 0 or less means no timing was recorded; duration then stays 0 and
            // the clamp below yields one minute.
            long startTime = ((ForeignersApp) getApplication()).getStudyStartTime();
            int duration = 0;
            if (startTime > 0) {
                // Elapsed milliseconds are cut to whole seconds, and the compound assignment
                // narrows the long to int. For example, a start 150000 ms ago gives 150 s, which
                // is 2 minutes after the integer division below.
                duration += (System.currentTimeMillis() - startTime) / 1000;
            }
            int studyMinutes = duration / 60;
            // Any session under 60 seconds, or with no start time, is shown as 1 minute, never 0.
            if (studyMinutes <= 0) {
                studyMinutes = 1;
            }
            headerView.showResult(accuracy, studyMinutes);
        }
        loadCompletionStats();

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.complete_close:
                MobclickAgent.onEvent(activity, "E12_A19", "完成");
                activity.finish();
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can be gained many times (after a dialog, or on returning from the background);
        // the flag limits the animation to the first time.
        if (hasFocus && animationPending) {
            animationPending = false;
            if (headerView != null) {
                headerView.startStarAnimation();
            }
        }
    }

    // 两秒后拉取最新用户信息，显示排名变化
    private void loadCompletionStats() {
        // The timer's Disposable and, through onSubscribe, the inner request's Disposable both go
        // into the same container, so clearing it in onDestroy stops the flow at either stage.
        disposables.add(Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        ForeignersApiService.INSTANCE.userInfo()
                                .observeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        disposables.add(d);
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        // Each emitted item is cast to UserTable. Errors are only
                                        // printed, so a failed request leaves the rank display and
                                        // the stored user unchanged.
                                        handleUser((UserTable) o);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                    }
                }));
    }

    private void handleUser(UserTable user) {
        if (user != null && ForeignersApp.user != null) {
            // The difference must be taken before saveUser replaces ForeignersApp.user. For
            // example, an old rank of 120 and a new rank of 100 give 20; a positive value means
            // the rank number went down. Both users need a non-null stat_detail.
            int rankUp = ForeignersApp.user.stat_detail.user_rank - user.stat_detail.user_rank;
            saveUser(user);
            if (headerView != null) {
                headerView.showRankUp(rankUp);
            }
        }
    }

    /**
     * There are three cases. With the same uid, the server copy replaces the local one but keeps
     * the local daily_goals. With a different uid, the old user and all local data are wiped
     * before the new user is saved. With no local user, the new one is simply saved.
     */
    private void saveUser(UserTable userTable) {
        if (ForeignersApp.user != null) {
            // The server copy must have a non-null uid, or this comparison throws.
            if (userTable.uid.equals(ForeignersApp.user.uid)) {
                userTable.daily_goals = ForeignersApp.user.daily_goals;
                ForeignersApp.user = userTable;
                UserStore.updateUser(ForeignersApp.user);
            } else {
                // The analytics event fires only when the local uid is empty or the literal string
                // "null"; the wipe below happens for every mismatch.
                if (TextUtils.isEmpty(ForeignersApp.user.uid) || "null".equals(ForeignersApp.user.uid)) {
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E18_A19", "commonComplete_" + userTable.uid);
                }
                UserStore.deleteUser(ForeignersApp.user);
                DataCleaner.clearAll();
                ForeignersApp.user = userTable;
                UserStore.saveUser(ForeignersApp.user);
            }
        } else {
            ForeignersApp.user = userTable;
            UserStore.saveUser(ForeignersApp.user);
        }
    }
}
