/*
 * Drives the VIP purchase: it loads products, creates WeChat or Alipay orders on the server,
 * starts the matching payment SDK and, after a success, refreshes the stored user and reloads the
 * products. Network calls run on the io scheduler and deliver to the main thread, and each one
 * adds its Disposable to disposables and toggles the view's loading indicator. onViewAttached must
 * run before any order call, because it creates wxApi and records the VIP end date that the
 * refreshed user is compared with. A success reported to the view as a PayAction calls
 * onPaySuccess, while the Alipay result comes directly to onAlipayResult.
 */
package com.zaldarel.foreigners.module.pay;

import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.AliOrderInfoResp;
import com.zaldarel.foreigners.net.resp.VipProductRespData;
import com.zaldarel.foreigners.net.resp.WXOrderInfoResp;
import com.zaldarel.foreigners.util.Toasts;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;

public class PayPresenter extends PayContract.AbstractPayPresenter {

    private IWXAPI wxApi;
    private String vipEndDate = "";
    private String fromSource = "";

    @Override
    public void onViewAttached() {
        // This IWXAPI handle serves both the version check and sendReq, and it is created once per
        // attach.
        wxApi = WXAPIFactory.createWXAPI(ForeignersApp.appContext, "YOUR_WX_APP_ID");
        // Snapshot of the end date before any purchase; the user observer compares each refreshed
        // date against it.
        vipEndDate= ForeignersApp.user.vip_end_date;
    }

    @Override
    void onDetach() {
    }

    @Override
    void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    @Override
    void loadVipProducts() {
        // Loading is shown on subscribe and hidden in onNext, onError and onComplete, so every
        // path closes it.
        ForeignersApiService.INSTANCE.getVipProductList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VipProductRespData>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                getView().setLoading(true);
            }

            @Override
            public void onNext(VipProductRespData vipProductRespData) {
                handleProducts(vipProductRespData);
            }

            @Override
            public void onError(Throwable e) {
                getView().setLoading(false);
            }

            @Override
            public void onComplete() {
                getView().setLoading(false);
            }

            public void handleProducts(VipProductRespData data) {
                getView().setLoading(false);
                if (data != null) {
                    // A null response or an empty list leaves the view untouched, so any earlier
                    // list and selection stay.
                    if (data.product_list != null && data.product_list.size() > 0) {
                        getView().showVipProducts(data.product_list);
                    }
                }
            }
        });
    }

    @Override
    void createWxOrder(VipProduct selectedProduct) {

        // 微信客户端支持支付所需的最低 API 版本
        boolean isPaySupported = (wxApi.getWXAppSupportAPI() >= 570425345);
        if (isPaySupported) {

            String uid = ForeignersApp.user.uid;
            // The user id is sent as both the first and the second argument, and
            // ForeignersApp.user must be set.
            ForeignersApiService.INSTANCE.createWXOrder(uid, uid, selectedProduct.id).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<WXOrderInfoResp>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                    getView().showLoading(true);
                }

                @Override
                public void onNext(WXOrderInfoResp wxOrderInfoResp) {
                    handleWxOrder(wxOrderInfoResp);
                }

                @Override
                public void onError(Throwable e) {
                    getView().showLoading(false);
                    Toasts.show("创建订单失败，请重新购买");
                }

                @Override
                public void onComplete() {
                    getView().showLoading(false);
                }

                public void handleWxOrder(WXOrderInfoResp wxOrderInfoResp) {
                    getView().showLoading(false);
                    // Only code 1 counts as a created order; any other response ends in the same
                    // retry toast as a transport error.
                    if (wxOrderInfoResp != null && wxOrderInfoResp.code == 1) {
                        payWithWechat(wxOrderInfoResp);
                    } else {
                        Toasts.show("创建订单失败，请重新购买");
                    }
                }
            });


        } else {
            Toasts.show("微信版本过低，不支持支付功能");
        }
    }

    @Override
    void payWithWechat(WXOrderInfoResp wxOrderInfoResp) {
        // Copies the server-signed order fields one to one into a PayReq; sendReq only hands the
        // request to the WeChat app, so the outcome is not known here.
        PayReq request = new PayReq();
        request.appId = wxOrderInfoResp.appid;
        request.partnerId = wxOrderInfoResp.partnerid;
        request.prepayId = wxOrderInfoResp.prepayid;
        request.nonceStr = wxOrderInfoResp.noncestr;
        request.timeStamp = wxOrderInfoResp.timestamp;
        request.packageValue = wxOrderInfoResp.packageValue;
        request.sign = wxOrderInfoResp.sign;
        request.extData = "app data";
        wxApi.sendReq(request);
    }

    @Override
    void onPaySuccess(String amount) {
        // Same follow-up as an Alipay status of 9000: refresh the user, then reload the products.
        refreshUserInfo();
        loadVipProducts();
    }

    @Override
    void createAliOrder(VipProduct selectedProduct) {
        String uid = ForeignersApp.user.uid;
        ForeignersApiService.INSTANCE.createAliOrder(uid, uid, selectedProduct.id).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<AliOrderInfoResp>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                getView().showLoading(true);
            }

            @Override
            public void onNext(AliOrderInfoResp aliOrderInfoResp) {
                handleAliOrder(aliOrderInfoResp);
            }

            @Override
            public void onError(Throwable e) {
                getView().showLoading(false);
                Toasts.show("创建订单失败，请重新购买");
            }

            @Override
            public void onComplete() {
                getView().showLoading(false);
            }

            public void handleAliOrder(AliOrderInfoResp aliOrderInfoResp) {
                getView().showLoading(false);
                if (aliOrderInfoResp != null && aliOrderInfoResp.code == 1) {
                    payWithAlipay(aliOrderInfoResp);
                } else {
                    Toasts.show("创建订单失败，请重新购买");
                }
            }
        });
    }

    @Override
    void payWithAlipay(AliOrderInfoResp aliOrderInfoResp) {

        // payV2 returns the result map only when the payment flow ends, so it runs on a new
        // thread, and runOnUiThread posts the result back before onAlipayResult touches the view.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getView().getHostActivity());
                Map<String, String> result = alipay.payV2(aliOrderInfoResp.order_string, true);
                Log.i("msp", result.toString());
                getView().getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAlipayResult(result);
                    }
                });
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    void onAlipayResult(Map<String, String> result) {
        PayResult payResult = new PayResult(result);
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // Only the status "9000" leads to the user refresh and the product reload; any other
        // status shows the failure toast.
        if (TextUtils.equals(resultStatus, "9000")) {
            refreshUserInfo();
            loadVipProducts();
        } else {
            Toasts.show("支付失败");
        }
    }

    /**
     * Logs the purchase event with fromSource and then fetches the user. observeOn(io) before
     * doOnNext makes saveUserInfo write the database on an io thread, and the second observeOn
     * brings the result back to the main thread for the observer.
     */
    private void refreshUserInfo() {
        MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A08", fromSource);
        ForeignersApiService.INSTANCE.userInfo().observeOn(io.reactivex.schedulers.Schedulers.io()).doOnNext(new Consumer<UserTable>() {
            @Override
            public void accept(UserTable userTable) throws Exception {
                handleUserInfo(userTable);
            }

            public void handleUserInfo(UserTable userTable) {
                if (userTable != null) {
                    saveUserInfo(userTable);
                }
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(createUserInfoObserver());
    }

    /**
     * There are three cases. The same uid replaces the cached user but keeps the local daily_goals
     * and updates the row. A different uid logs both ids, deletes the old user and all learning
     * records, then saves the new user. With no cached user, the new user is simply saved.
     */
    private void saveUserInfo(UserTable userTable) {

        if (ForeignersApp.user != null) {

            if (userTable.uid.equals(ForeignersApp.user.uid)) {

                userTable.daily_goals = ForeignersApp.user.daily_goals;
                ForeignersApp.user = userTable;
                UserDao.updateUser(ForeignersApp.user);
            } else {

                MobclickAgent.onEvent(ForeignersApp.appContext, "E07_A10", (userTable.uid + "_" + ForeignersApp.user.uid));
                UserDao.deleteUser(ForeignersApp.user);
                LearnRecordDao.deleteAllLearnRecords();
                ForeignersApp.user = userTable;
                UserDao.saveUser(ForeignersApp.user);
            }
        } else {
            ForeignersApp.user = userTable;
            UserDao.saveUser(ForeignersApp.user);
        }
    }

    private Observer<UserTable> createUserInfoObserver() {
        return new Observer<UserTable>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                getView().showLoading(true);
            }

            @Override
            public void onNext(UserTable userTable) {
                handleUserInfo(userTable);
            }

            @Override
            public void onError(Throwable e) {
                getView().showLoading(false);
            }

            @Override
            public void onComplete() {
                getView().showLoading(false);
            }

            public void handleUserInfo(UserTable userTable) {
                getView().showLoading(false);
                // A changed end date means the purchase took effect: the new date is stored so a
                // later refresh with the same date does not repeat the notice, and the view shows
                // it. An unchanged date or a null user is logged with the uid and the old date
                // instead.
                if (userTable != null && !vipEndDate.equals(userTable.vip_end_date)) {
                    vipEndDate = userTable.vip_end_date;
                    getView().isFastClick();
                }else{
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E07_A01", (ForeignersApp.user.uid + "_" + vipEndDate));
                }
            }
        };
    }
}
