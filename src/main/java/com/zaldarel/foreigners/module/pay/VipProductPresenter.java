/*
 * Loads the data for a VIP product page through ForeignersApiService and pushes the results to the
 * view inherited from PayContract.ProductPayPresenter. Each of the three requests is observed on
 * the Android main thread, so the view calls in the observers run on the UI thread. Each request
 * also passes its Disposable to the inherited compositeDisposable in onSubscribe.
 */
package com.zaldarel.foreigners.module.pay;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.HotCommentRespData;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.net.resp.VipProductRespData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VipProductPresenter extends PayContract.ProductPayPresenter {
    /**
     * Starts as an empty string so it is non-null before initData runs; initData then replaces it
     * with the user's value, which may be null.
     */
    private String vipEndDate = "";

    @Override
    public void initData() {
        // Dereferences the static ForeignersApp.user, so a null user at this point throws a
        // NullPointerException.
        vipEndDate = ForeignersApp.user.vip_end_date;
    }

    @Override
    void loadVipProducts() {
        // The loading indicator is switched on in onSubscribe and off in the onNext handler,
        // onError and onComplete, so it is hidden whether the request succeeds or fails.
        ForeignersApiService.INSTANCE.getVipProductList("0")
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VipProductRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.a(d);
                        getView().showLoading(true);
                    }

                    @Override
                    public void onNext(VipProductRespData value) {
                        handleVipProducts(value);
                    }

                    public void handleVipProducts(VipProductRespData value) {
                        getView().showLoading(false);
                        if (value != null) {
                            // Only a flag value of exactly 1 shows the WeChat/Alipay options; 0 or
                            // any other number hides them.
                            getView().setWxZfbPayVisible(value.show_wx_zfb_pay == 1);
                            getView().showBanner(value.banner);

                            // A null or empty product list leaves the product view untouched,
                            // although the banner has already been updated above.
                            if (value.product_list != null && value.product_list.size() > 0) {
                                getView().showProducts(value.product_list);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures show nothing to the user; the only effect is hiding the loading
                        // indicator.
                        getView().showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        getView().showLoading(false);
                    }
                });
    }

    @Override
    void loadHotComments() {
        // Unlike the product request, this one shows no loading indicator and ignores both errors
        // and completion, so after a failure the comment area stays as it was.
        ForeignersApiService.INSTANCE.getHotCommentList(0L)
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HotCommentRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.a(d);
                    }

                    @Override
                    public void onNext(HotCommentRespData value) {
                        handleHotComments(value);
                    }

                    public void handleHotComments(HotCommentRespData value) {
                        if (value != null) {
                            // The list is passed on unchecked, so a null or empty list reaches the
                            // view as-is.
                            getView().showHotComments(value.list);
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

    @Override
    void reportMember(String fromSource) {
        // Reports fromSource and discards both the response and any error, so the caller gets no
        // confirmation that the report arrived.
        ForeignersApiService.INSTANCE.reportMember(fromSource)
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override public void onSubscribe(Disposable d) {
                        compositeDisposable.a(d);
                    }

                    @Override public void onNext(RespData value) {
                        handleReportResult(value);
                    }

                    public void handleReportResult(RespData value) {
                    }

                    @Override public void onError(Throwable e) {
                    }

                    @Override public void onComplete() {
                    }
                });
    }
}
