/*
 * Runs third-party sign-in through QQ or WeChat and then pulls the signed-in user's data onto the
 * device. An authorization result from PlatformAuth is bound to the server. On success, user info
 * and VIP product texts are fetched independently. The user-info result is saved on an io thread
 * and then, on the main thread, sets config flags, seeds practice stars and test records if no
 * learn records exist, pages in the vocabulary and syncs the last course's master words. The view
 * hears of success only at that last step, or at once if there is no last course. Failures reach
 * the view through onLoginFailed, and most subscriptions join the shared disposables collection.
 */
package com.zaldarel.foreigners.module.login;

import static io.reactivex.android.schedulers.AndroidSchedulers.mainThread;

import android.os.Bundle;
import android.util.Log;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.data.bean.table.CourseTable;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.CourseResponsitory;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.local.LearnRecordRepository;
import com.zaldarel.foreigners.data.source.local.UserStore;
import com.zaldarel.foreigners.data.source.local.WordStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.BindRespData;
import com.zaldarel.foreigners.net.resp.PracticeStarResp;
import com.zaldarel.foreigners.net.resp.TestRecordRespData;
import com.zaldarel.foreigners.net.resp.VipProductRespData;
import com.zaldarel.foreigners.net.resp.WordRespData;
import com.zaldarel.foreigners.share.PlatformAuth;
import com.zaldarel.foreigners.share.ShareNames;
import com.zaldarel.foreigners.util.PrefsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses getView() and the disposables collection from the base presenter; both login entry points
 * share one authorization callback, so only one sign-in flow should run at a time.
 */
public class LoginPresenter extends LoginContract.BaseLoginPresenter {

    /**
     * Shared by the QQ and WeChat flows; the params map from the platform is sent unchanged to
     * bindUser, and a null or empty map is reported as a failure without any request.
     */
    private PlatformAuth.AuthCallback shareCallback = new PlatformAuth.AuthCallback() {
        @Override
        public void onSuccess(final Map<String, String> params) {
            if (params == null || params.isEmpty()) {
                getView().onLoginFailed("授权异常");
                return;
            }
            // No subscribeOn or observeOn is applied here, so which thread these callbacks run on
            // depends on what bindUser returns.
            ForeignersApiService.INSTANCE.bindUser(params).subscribe(new Observer<BindRespData>() {

                @Override
                public void onSubscribe(Disposable d) {
                    // Registered in the shared disposables collection, as is every subscription in
                    // this presenter except the vocabulary one.
                    disposables.add(d);
                }

                @Override
                public void onNext(BindRespData respData) {
                    handleBindResult(respData);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    getView().onLoginFailed("网络请求失败");
                }

                @Override
                public void onComplete() {

                }

                // A result of 0 counts as bound; a null response and a non-zero result each end
                // the flow with onLoginFailed, the latter using the server's result_msg.
                public void handleBindResult(BindRespData bindRespData) {
                    if (bindRespData != null) {
                        if (bindRespData.result == 0) {
                            // The registration analytics event is logged only when the params
                            // carry a weixin_uid key, so a QQ sign-in logs nothing here.
                            if (params.containsKey("weixin_uid")) {
                                Bundle param = new Bundle();
                                param.putString("register", "success");
                                AnalyticsManager.INSTANCE.logEvent("Register_weixin", param);

                            }
                            // Both loads start independently; login success depends only on the
                            // user-info chain, while the VIP product load only fills preferences.
                            loadUserInfo();
                            loadVipProducts();
                        } else {
                            getView().onLoginFailed(bindRespData.result_msg);
                        }
                    } else {
                        getView().onLoginFailed("绑定失败");
                    }
                }
            });
        }

        @Override
        public void onFailure() {
            // Authorization failure and user cancel go to different view callbacks, so the view
            // can treat a cancel differently from an error.
            getView().onLoginFailed("授权失败");
        }

        @Override
        public void onCancel() {
            getView().onLoginCancel();
        }
    };

    public void loginWithQq() {
        // The loading indicator is shown before authorizing; it is cleared only through the later
        // success, failure or cancel callbacks on the view.
        getView().showLoading();
        PlatformAuth.authorize(ShareNames.QQ_NAME, shareCallback);
    }

    public void loginWithWechat() {
        getView().showLoading();
        PlatformAuth.authorize(ShareNames.WECHAT_NAME, shareCallback);
    }

    private void loadUserInfo() {
        ForeignersApiService.INSTANCE
                .userInfo()
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<UserTable>() {
                    @Override
                    public void accept(UserTable userTable) throws Exception {
                        handleUserTable(userTable);
                    }

                    public void handleUserTable(UserTable userTable) {
                        // A null user is not saved, but it is still passed on to the observer,
                        // which then runs its steps with the previous currentUser.
                        if (userTable != null) {
                            saveUserInfo(userTable);
                        }
                    }
                })
                .observeOn(mainThread())
                .subscribe(createUserInfoObserver());
    }

    private void loadVipProducts() {
        // Errors are ignored here, so a failed request leaves both promotion preferences as they
        // were.
        ForeignersApiService.INSTANCE.getVipProductList("0")
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread())
                .subscribe(new Observer<VipProductRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VipProductRespData vipProductRespData) {
                        handleVipProducts(vipProductRespData);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleVipProducts(VipProductRespData data) {
                        if (data != null) {
                            PrefsUtil.put(ForeignersApp.context, "HOME_PROMOTE_CONFIG", data.index_content);
                            PrefsUtil.put(ForeignersApp.context, "MINE_VIP_PROMOTE_CONTENT", data.popup_window_content);
                        } else {
                            PrefsUtil.put(ForeignersApp.context, "HOME_PROMOTE_CONFIG", "");
                            PrefsUtil.put(ForeignersApp.context, "MINE_VIP_PROMOTE_CONTENT", "");
                        }
                    }
                });
    }

    /**
     * Handles three cases: the same uid keeps the local daily_goals and updates the stored user, a
     * different uid deletes the old user and clears all learn records before saving the new one,
     * and no current user simply saves.
     */
    private void saveUserInfo(UserTable ret) {
        if (ForeignersApp.currentUser != null) {
            if (ret.uid.equals(ForeignersApp.currentUser.uid)) {
                // The server copy replaces the user, but the locally kept daily_goals are copied
                // over first so they are not lost.
                ret.daily_goals = ForeignersApp.currentUser.daily_goals;
                ForeignersApp.currentUser = ret;
                UserStore.updateUser(ForeignersApp.currentUser);
            } else {
                // 切换了用户
                UserStore.deleteUser(ForeignersApp.currentUser);
                LearnRecordRepository.clearAll();
                ForeignersApp.currentUser = ret;
                UserStore.saveUser(ForeignersApp.currentUser);
            }
        } else {
            ForeignersApp.currentUser = ret;
            UserStore.saveUser(ForeignersApp.currentUser);
        }
    }

    /**
     * Runs on the main thread after saveUserInfo, so ForeignersApp.currentUser already holds the
     * fetched user when handleUserTable reads it.
     */
    private Observer<UserTable> createUserInfoObserver() {
        return new Observer<UserTable>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(UserTable ret) {
               handleUserTable(ret);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getView().onLoginFailed("更新信息失败");
            }

            @Override
            public void onComplete() {

            }

            public void handleUserTable(UserTable ret) {
                // Cached words are cleared on every user-info result, even a null one, before the
                // vocabulary is paged in again.
                WordStore.clearWords();
                if (ret != null && ret.server_config != null) {
                    // If the user has chosen a study style, the server value is not written;
                    // otherwise study_style 2 gives true and any other value gives false.
                    boolean isCustomerStudyStyle = (Boolean) PrefsUtil.get(ForeignersApp.context, "CUSTOMER_STUDY_STYLE", false);
                    if (!isCustomerStudyStyle) {
                        PrefsUtil.put(ForeignersApp.context, "TEST_CONFIG_STUDY_STYLE", (ret.server_config.study_style == 2));
                    }
                    // The other flags are true only for a server value of 1; for example
                    // book_style 1 gives true, and 0 or 2 give false.
                    PrefsUtil.put(ForeignersApp.context, "TEST_CONFIG_BOOK_STYLE", (ret.server_config.book_style == 1));
                    PrefsUtil.put(ForeignersApp.context, "TEST_CONFIG_HOME_LEARN_STYLE", (ret.server_config.index_button_color == 1));
                    PrefsUtil.put(ForeignersApp.context, "TEST_CONFIG_VIP_PRODUCT_STYLE", (ret.server_config.vip_introduce_style == 1));
                    PrefsUtil.put(ForeignersApp.context, "TEST_CONFIG_DETAIL_BOTTOM_STYLE", (ret.server_config.detail_bottom_button == 1));
                }
                // These steps start separate requests, and no success callback waits for the stars
                // or the vocabulary.
                ensurePracticeStars();
                loadVocabulary(0);
                PrefsUtil.put(ForeignersApp.context, "start_course_category_list_key", false);
                // Reads the last course from currentUser rather than from ret, relying on the save
                // done before this delivery.
                initMasterWords(ForeignersApp.currentUser.last_course);
            }
        };
    }

    /**
     * np is a page cursor starting at 0; when a response carries a non-zero np, the next page's
     * request starts at once, before the current page is saved. For example, page 0 returning np
     * 50 starts loadVocabulary(50), and a page with np 0 ends the chain.
     */
    private void loadVocabulary(long np) {
        ForeignersApiService.INSTANCE
                .vocabList(np)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Function<WordRespData, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(WordRespData wordRespData) throws Exception {
                        return handleWordResp(wordRespData);
                    }

                    public ObservableSource<Boolean> handleWordResp(WordRespData wordRespData) {
                        if (wordRespData.info.np != 0) {
                            loadVocabulary(wordRespData.info.np);
                        }
                        // Only the log checks for a null list; saveVocab receives the list as it
                        // is.
                        if(wordRespData.list!= null){
                            Log.d("updateVocabData","updateVocabData" + wordRespData.list.size());
                        }
                        return WordRepository.getInstance().saveVocab(wordRespData.list);
                    }
                })
                .observeOn(mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onResult(aBoolean);
                    }

                    public void onResult(Boolean result) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stars are fetched only when no learn records are stored; because test records are loaded
     * only after the stars, an existing record also skips the test-record download.
     */
    private void ensurePracticeStars() {
        long count = LearnRecordRepository.countRecords();
        if (count > 0) {
            // 星星已经存在了
            return;
        }
        loadPracticeStars();
    }

    private void loadPracticeStars() {
        ForeignersApiService.INSTANCE.getPracticeStarList()
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<PracticeStarResp>() {
                    @Override
                    public void accept(PracticeStarResp practiceStarResp) throws Exception {
                        handlePracticeStars(practiceStarResp);
                    }

                    // Each date string becomes one learn record marked as exercise and goal
                    // complete, and they are saved as one batch on the io thread; an empty or null
                    // list saves nothing.
                    public void handlePracticeStars(PracticeStarResp respData) {
                        if (respData != null && respData.list != null && respData.list.size() > 0) {
                            List<LearnRecordTable> newRecords = new ArrayList<>();
                            for (String date : respData.list) {
                                LearnRecordTable record = new LearnRecordTable();
                                record.exercise_type = true;
                                record.is_complete_goal = true;
                                record.test_date = date;
                                newRecords.add(record);
                            }
                            LearnRecordRepository.saveLearnRecords(newRecords);
                        }
                    }
                })
                .observeOn(mainThread())
                .subscribe(new Observer<PracticeStarResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(PracticeStarResp representPriceResp) {
                        handleAfterStars(representPriceResp);
                    }

                    // Test records start from page 0 after each star response, whether or not any
                    // stars were saved; a failed star request means no test records are loaded.
                    public void handleAfterStars(PracticeStarResp respData) {
                        loadTestRecords(0);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pages like the vocabulary: each page's list is saved, then a non-zero info.np starts the
     * next request and emits false, while the last page emits true. A null response or list stops
     * paging without saving, and the emitted value is unused.
     */
    private void loadTestRecords(long np) {
        ForeignersApiService.INSTANCE.testRecord(np)
                .observeOn(Schedulers.io())
                .flatMap(new Function<TestRecordRespData, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(TestRecordRespData respData) throws Exception {
                        return handleTestRecords(respData);
                    }

                    public ObservableSource<Boolean> handleTestRecords(TestRecordRespData respData) {
                        if (respData != null && respData.list != null) {
                            LearnRecordRepository.saveTestRecords(respData.list);
                            if (respData.info != null && respData.info.np != 0) {
                                loadTestRecords(respData.info.np);
                                return Observable.just(false);
                            } else {
                                return Observable.just(true);
                            }
                        }
                        return Observable.just(true);
                    }
                })
                .observeOn(mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        onResult(aBoolean);
                    }

                    public void onResult(Boolean ret) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * With a null last_course nothing is subscribed and sign-in success is reported at once.
     */
    public void initMasterWords(CourseTable last_course) {
        if (last_course != null) {
            // The view is null-checked here, unlike the earlier callbacks, because this step may
            // finish after the view has detached.
            CourseResponsitory.INSTANCE.initAndSyncMasterWords(last_course)
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Success is reported on the first emitted value whatever it is; if
                            // the stream completes without a value, the view receives neither
                            // callback.
                            onResult(aBoolean);
                        }

                        public void onResult(Boolean ret) {
                            if (getView() != null) {
                                getView().onLoginSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            if (getView() != null) {
                                getView().onLoginFailed("数据初始化失败");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else if (getView() != null) {
            getView().onLoginSuccess();
        }
    }

    /**
     * Nothing runs on start; sign-in begins only from loginWithQq or loginWithWechat.
     */
    @Override
    public void onStart() {

    }
}
