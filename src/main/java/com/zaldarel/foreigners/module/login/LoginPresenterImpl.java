/*
 * Runs the third-party login flow. A QQ or WeChat login through ThirdPartyLogin hands a parameter
 * map to shareListener, which binds it with the server; fetchUserInfo then loads the user and
 * saves it locally, and on the main thread starts the data syncs and the course setup whose result
 * ends the login. saveUser keeps or replaces the local user and, when the uid changes, wipes the
 * old learn records. Failures at the bind, user or course step report loginFail to the view. Most
 * requests register their disposables in one CompositeDisposable, which retry() disposes.
 */
package com.zaldarel.foreigners.module.login;

import android.os.Bundle;
import android.util.Log;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.CourseResponsitory;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.BindRespData;
import com.zaldarel.foreigners.net.resp.PracticeStarResp;
import com.zaldarel.foreigners.net.resp.TestRecordRespData;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.share.SharePlatforms;
import com.zaldarel.foreigners.share.ThirdPartyLogin;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    /**
     * Collects the disposables of the bind, user, practice-star, test-record and course requests
     * so that retry() can cancel them together.
     */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private LoginContract.LoginView view;

    public LoginPresenterImpl(LoginContract.LoginView view) {
        this.view = view;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void retry() {
        // Once disposed, a CompositeDisposable also disposes anything added to it later, so
        // requests started afterwards by this presenter are cancelled as soon as they subscribe.
        compositeDisposable.dispose();
    }

    @Override
    public void loginQq() {
        // The loading dialog is shown before the platform login starts; the outcomes reported
        // through shareListener cancel it again.
        view.isFastClick();
        ThirdPartyLogin.login
                (SharePlatforms.QQ_PLATFORM, shareListener);
    }

    @Override
    public void loginWechat() {
        view.isFastClick();
        ThirdPartyLogin.login
                (SharePlatforms.WECHAT_PLATFORM, shareListener);
    }

    @Override
    public void loginHuawei() {
    }

    /**
     * Shared by both platforms: it receives the platform's user parameters and turns them into a
     * server binding.
     */
    private ThirdPartyLogin.LoginCallback shareListener = new ThirdPartyLogin.LoginCallback() {

        @Override
        public void onSuccess(final Map<String, String> params) {
            // A missing or empty map leaves nothing to bind, so the login fails without a request.
            if (params == null || params.isEmpty()) {
                view.loginFail();
                return;
            }
            ForeignersApiService.INSTANCE.bindUser(params).subscribe(new Observer<BindRespData>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    compositeDisposable.add(disposable);
                }

                @Override
                public void onNext(BindRespData bindRespData) {
                    handleBindResult(bindRespData);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    view.loginFail();
                }

                @Override
                public void onComplete() {

                }

                // Only a non-null response with result 0 moves on to fetchUserInfo; any other
                // result code fails the login.
                public void handleBindResult(BindRespData bindRespData) {
                    if (bindRespData == null || bindRespData.result != 0) {
                        view.loginFail();
                        return;
                    }

                    //微信注册成功统计数据
                    if (params.containsKey("weixin_uid")) {
                        // Reached only when the parameter map contains weixin_uid, so only those
                        // bindings log the Register_weixin event.
                        Bundle bundle = new Bundle();
                        bundle.putString("register", "success");
                        AnalyticsManager.INSTANCE.logEvent("Register_weixin", bundle);
                    }

                    fetchUserInfo();
                }
            });

        }

        @Override
        public void onFailure() {
            // A platform failure or a user cancel ends the login without contacting the server.
            view.loginFail();
        }

        @Override
        public void onCancel() {
            view.loginCancel();
        }
    };


    private void fetchUserInfo() {
        // Switching to the io scheduler before doOnNext keeps the database writes in saveUser off
        // the main thread, and the observer then runs on the main thread. So the user is already
        // stored when onUserLoaded runs.
        ForeignersApiService.INSTANCE.userInfo()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<UserTable>() {
                    @Override
                    public void accept(UserTable userTable) {
                        onUserInfo(userTable);
                    }

                    public void onUserInfo(UserTable userTable) {
                        if (userTable != null) {
                            saveUser(userTable);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(createUserObserver());
    }

    /**
     * Makes remoteUser the global and stored user in one of three ways, depending on the current
     * ForeignersApp.user.
     */
    private void saveUser(UserTable remoteUser) {
        if (ForeignersApp.user != null) {
            // Same account: the server record replaces the local one but keeps the local
            // daily_goals, and the stored row is updated in place.
            if (remoteUser.uid.equals(ForeignersApp.user.uid)) {
                remoteUser.daily_goals = ForeignersApp.user.daily_goals;
                ForeignersApp.user = remoteUser;
                UserDao.updateUser(ForeignersApp.user);
            } else {

                // Different account: the switch is logged with a label that joins both uids, new
                // first, e.g. login_B_A when user A is replaced by B.
                MobclickAgent.onEvent(ForeignersApp.appContext,
                        "E07_A10", "login_" + remoteUser.uid + "_" + ForeignersApp.user.uid);

                // The old user's row and all learn records are removed before the new user is
                // saved, so progress from the previous account does not carry over.
                UserDao.deleteUser(ForeignersApp.user);
                LearnRecordDao.deleteAllLearnRecords();

                ForeignersApp.user = remoteUser;
                UserDao.saveUser(ForeignersApp.user);
            }
        } else {
            // No local user: the remote user is stored as a new row.
            ForeignersApp.user = remoteUser;
            UserDao.saveUser(ForeignersApp.user);
        }
    }

    /**
     * An error from the user request, or from saveUser running in doOnNext, arrives in onError and
     * fails the login.
     */
    private Observer<UserTable> createUserObserver() {
        return new Observer<UserTable>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                compositeDisposable.add(disposable);
            }

            @Override
            public void onNext(UserTable userTable) {
                onUserLoaded(userTable);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                view.loginFail();
            }

            @Override
            public void onComplete() {

            }

            // Word, practice-star and vocab syncs start here and do not gate loginSuccess; only
            // initCourse does. When last_course is null, initCourse reports loginSuccess at once.
            public void onUserLoaded(UserTable remoteUser) {
                // Local words are cleared before updateVocabData refetches the vocabulary starting
                // at page 0.
                com.zaldarel.foreigners.data.source.database.WordRepository.clearWords();
                checkPracticeStar();
                updateVocabData(0);
                // Resets the stored start_course_category_list_key flag to false for the newly
                // logged-in user.
                PreferenceUtil.put(ForeignersApp.appContext, "start_course_category_list_key", false);
                // Reads last_course from ForeignersApp.user, which saveUser already set to the
                // server user during doOnNext.
                initCourse(ForeignersApp.user.last_course);
            }
        };
    }

    /**
     * Pages through the vocabulary list: a response with a nonzero info.np requests page np before
     * its own words are saved, so a later page can be in flight while an earlier one is still
     * saving.
     */
    private void updateVocabData(long nextPage) {
        ForeignersApiService.INSTANCE.vocabList(nextPage)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // The Function is raw, so the response object is cast to WordRespData
                        // here.
                        return saveWordResponse((WordRespData) o);
                    }

                    public ObservableSource<Boolean> saveWordResponse(WordRespData wordRespData) {
                        // E.g. page 0 answering np 2 requests page 2, and paging continues until a
                        // response has np 0.
                        if (wordRespData.info.np != 0) {
                            updateVocabData(wordRespData.info.np);
                        }
                        if (wordRespData.list != null) {
                            Log.d("updateVocabData", "updateVocabData" + wordRespData.list.size());
                        }

                        // The save result only reaches onResult, and a failed page has no effect
                        // on the login outcome.
                        return WordRepository.getInstance().saveVocabWords(wordRespData.list);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        onResult(isSuccess);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onResult(Boolean isSuccess) {
                    }
                });
    }


    /**
     * Star days are fetched from the server only when no completed learn records exist locally, so
     * they are imported only into an empty history.
     */
    private void checkPracticeStar() {
        long count = LearnRecordDao.countCompletedRecords();
        if (count > 0) {
            return;
        }
        fetchPracticeStar();
    }

    /**
     * The star list is saved on the io scheduler, and then the test-record paging starts from page
     * 0 on the main thread.
     */
    private void fetchPracticeStar() {
        ForeignersApiService.INSTANCE.getPracticeStarList()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<PracticeStarResp>() {
                    @Override
                    public void accept(PracticeStarResp starResp) {
                        saveStarRecords(starResp);
                    }

                    public void saveStarRecords(PracticeStarResp starResp) {
                        // Each star day becomes a completed-goal record with exercise_type true
                        // and test_date set to that day; a null or empty list saves nothing.
                        if (starResp != null && starResp.list != null && starResp.list.size() > 0) {
                            List<LearnRecordTable> records = new ArrayList<>();
                            for (String starDay : starResp.list) {
                                LearnRecordTable record = new LearnRecordTable();
                                record.exercise_type = true;
                                record.is_complete_goal = true;
                                record.test_date = starDay;
                                records.add(record);
                            }
                            LearnRecordDao.saveRecords(records);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<PracticeStarResp>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(PracticeStarResp practiceStarResp) {
                        onPracticeStar(practiceStarResp);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onPracticeStar(PracticeStarResp practiceStarResp) {
                        fetchTestRecord(0);
                    }
                });
    }

    private void fetchTestRecord(long nextPage) {
        // Pages through the test records in the same way as the vocabulary, saving each page
        // through completeRecords on the io scheduler.
        ForeignersApiService.INSTANCE.testRecord(nextPage)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return processTestRecord((TestRecordRespData) o);
                    }

                    public ObservableSource<Boolean> processTestRecord(TestRecordRespData respData) {
                        if (respData != null && respData.list != null) {
                            LearnRecordDao.completeRecords(respData.list);
                            // 还有下一页时继续拉取
                            if (respData.info != null && respData.info.np != 0) {
                                // E.g. page 0 answering np 1 requests page 1 and emits false; page
                                // 1 answering np 0 emits true. Neither value nor any error affects
                                // the login outcome.
                                fetchTestRecord(respData.info.np);
                                return io.reactivex.Observable.just(false);
                            }
                        }
                        return io.reactivex.Observable.just(true);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Boolean success) {
                        onResult(success);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    public void onResult(Boolean success) {
                    }
                });
    }

    /**
     * Ends the login. The first value emitted by initAndSyncMasterWords calls loginSuccess,
     * whatever its boolean, and an error calls loginFail.
     */
    public void initCourse(CourseTable courseTable) {
        // A null course has nothing to sync, so login succeeds right away.
        if (courseTable == null) {
            view.loginSuccess();
            return;
        }
        // subscribeOn io keeps the course sync off the main thread, and observeOn main thread lets
        // the view callbacks cancel the dialog safely.
        CourseResponsitory.INSTANCE.initAndSyncMasterWords(courseTable)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        onResult(isSuccess);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        view.loginFail();
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onResult(Boolean isSuccess) {
                        view.loginSuccess();
                    }
                });
    }
}
