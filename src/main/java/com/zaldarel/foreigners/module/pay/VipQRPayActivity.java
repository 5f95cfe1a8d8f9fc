package com.zaldarel.foreigners.module.pay;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.local.DataCleaner;
import com.zaldarel.foreigners.data.source.local.UserStore;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.QRcodePayOrderInfoResp;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.EventLogger;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.QRCodeUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Shows a QR code for one VIP product order and polls the order status every 5 seconds. When the
 * order is paid it shows a success dialog and refreshes the user, and dismissing that dialog
 * closes the screen.
 */
public class VipQRPayActivity extends NewBaseActivity {
    public static final String BUY_VIP_FROM_KEY = "BUY_VIP_ACTIVITY_FROM_KEY";
    public static final String PAY_PRODUCT_KEY_NAME = "PAY_PRODUCT_KEY";

    private TitleView titleView;
    private TextView productNameView;
    private TextView productPriceView;
    private ImageView productQrView;

    private VipProduct vipProduct;
    private CompositeDisposable disposables;
    private PaySuccessDialog successDialog;
    private String orderId;
    private String fromSource = "";


    /**
     * This screen needs a VipProduct extra and a signed-in user whose uid is neither empty nor the
     * literal string "null". If either is missing, the screen finishes.
     */
    @Override
    protected void onPreCreate() {
        // getStringExtra returns null when the extra is absent, so fromSource can be null here
        // despite its "" default.
        fromSource = getIntent().getStringExtra(BUY_VIP_FROM_KEY);
        vipProduct = (VipProduct) getIntent().getSerializableExtra(PAY_PRODUCT_KEY_NAME);
        if(vipProduct == null) {
            finish();
        }
        if(ForeignersApp.user == null) {
            finish();
        } else if(TextUtils.isEmpty(ForeignersApp.user.uid) || "null".equals(ForeignersApp.user.uid)) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_qr_pay;
    }

    @Override
    protected void initViews() {
        // The polling ticks, the status requests and the user-info request all add their
        // subscriptions to this container.
        disposables = new CompositeDisposable();
        titleView = findViewById(R.id.title_view);
        titleView.setDivideShow(false);
        titleView = findViewById(R.id.title_view);
        productNameView = findViewById(R.id.product_name);
        productPriceView = findViewById(R.id.product_price);
        productQrView = findViewById(R.id.product_qr);
        showProductInfo();
    }

    private void showProductInfo() {
        if(vipProduct != null) {
            productNameView.setText(vipProduct.name);
            // The price gets a yuan sign and a space in front, so a price of 30 shows as "￥ 30".
            productPriceView.setText("￥ " + vipProduct.price);
        }
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onPostCreate() {
        EventLogger.getInstance().logPage(120);
        createQrOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(disposables != null) {
            disposables.clear();
        }
    }


    /**
     * Asks the server for a QR order for vipProduct.id. Only a response with code 1 stores
     * orderId, draws the QR code and starts polling. Any other code shows a toast, and errors are
     * ignored.
     */
    private void createQrOrder(){
        ForeignersApiService.INSTANCE.createQRcodePayOrder(vipProduct.id).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QRcodePayOrderInfoResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QRcodePayOrderInfoResp respData) {
                        if (respData != null && respData.code == 1){
                            orderId = respData.order_id;
                            // Width and height both come from 180dp, so the code is drawn square
                            // on any screen density.
                            Bitmap bitmap = QRCodeUtils.createQRCode(respData.code_url,
                                    DensityUtils.dp2px(activity, 180.0F),
                                    DensityUtils.dp2px(activity, 180.0F));
                            productQrView.setImageBitmap(bitmap);
                            // Polling starts only after orderId is set, so status checks from this
                            // path always carry an id.
                            startPolling();
                        } else {
                            Toasts.show("创建订单失败，稍后再试");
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

    /**
     * The first tick arrives 5 seconds after subscribing, and after that one arrives every 5
     * seconds. The tick subscription goes into disposables together with every status request.
     */
    protected void startPolling() {
        Observable.interval(5, TimeUnit.SECONDS).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Each tick sends a new request without waiting for the previous answer,
                        // so several status calls can be in flight at once.
                        checkOrderStatus();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void checkOrderStatus(){
        // Without an order id there is nothing to ask about, so no request is sent.
        if (TextUtils.isEmpty(orderId)){
            return;
        }
        ForeignersApiService.INSTANCE.QRcodeOrderStatus(orderId).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RespData respData) {
                        // Only code 1 counts as paid. Any other code, a null response or an error
                        // leaves polling running for the next tick.
                        if (respData != null && respData.code == 1){
                            disposables.clear();
                            showSuccessDialog();
                            // The success dialog is shown before the user refresh starts, so the
                            // refresh still runs while the dialog is open.
                            onPaySuccess();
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

    /**
     * Logs the purchase with fromSource, reports the assist video count, then fetches fresh user
     * info. saveUser runs in doOnNext on a background scheduler, before any result reaches the
     * main thread.
     */
    private void onPaySuccess() {
        MobclickAgent.onEvent(ForeignersApp.appContext, "E08_A08", fromSource);
        reportAssistVideo();
        ForeignersApiService.INSTANCE.userInfo()
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<UserTable>() {
                    @Override
                    public void accept(UserTable userTable) throws Exception {
                        if(userTable != null) {
                            saveUser(userTable);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createUserInfoObserver());
    }

    private void reportAssistVideo() {
        // A stored count that was never saved reads as 0.
        int video_play_time = (Integer) PreferenceUtil.get(ForeignersApp.appContext,
                "ASSIST_VIDEO_PLAY_TIMES", 0);
        // The flag is set before the request. If the report fails or returns a code other than 1,
        // the flag stays true and the count is kept.
        PreferenceUtil.put(ForeignersApp.appContext, "REPORT_ASSIST_VIDEO", true);
        ForeignersApiService.INSTANCE.reportAssist(video_play_time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RespData resp) {
                        if(resp == null || resp.code != 1) {
                            return;
                        }
                        // 上报成功后清空缓存数据
                        PreferenceUtil.put(ForeignersApp.appContext, "ASSIST_VIDEO_PLAY_TIMES", 0);
                        PreferenceUtil.put(ForeignersApp.appContext, "REPORT_ASSIST_VIDEO", false);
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
     * If the uid matches, the local daily_goals carries over and the stored row is updated. A
     * different uid deletes the old user, clears all local data and inserts the new one. With no
     * current user, the new one is just inserted. user.uid must not be null, because equals is
     * called on it.
     */
    private void saveUser(UserTable user) {
        if(ForeignersApp.user != null) {
            if(user.uid.equals(ForeignersApp.user.uid)) {
                user.daily_goals = ForeignersApp.user.daily_goals;
                ForeignersApp.user = user;
                UserStore.updateUser(ForeignersApp.user);
            } else {
                if(TextUtils.isEmpty(ForeignersApp.user.uid) || "null".equals(ForeignersApp.user.uid)) {
                    // Logged only when the replaced local user had no real uid (empty or "null").
                    // The logged value is "pay_" followed by the new uid.
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E18_A19", "pay_" + user.uid);
                }
                UserStore.deleteUser(ForeignersApp.user);
                DataCleaner.clearAll();
                ForeignersApp.user = user;
                UserStore.saveUser(ForeignersApp.user);
            }
        } else {
            ForeignersApp.user = user;
            UserStore.saveUser(ForeignersApp.user);
        }
    }

    /**
     * The emitted user is ignored because saveUser already ran in doOnNext. This observer only
     * registers its subscription, and errors are swallowed.
     */
    private Observer<UserTable> createUserInfoObserver() {
        Observer<UserTable> userObserver = new Observer<UserTable>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(UserTable userTable) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                //do nothing.
            }
        };
        return userObserver;
    }

    public void showSuccessDialog(){
        if(successDialog == null){
            successDialog = new PaySuccessDialog();
        }
        // True only when a current user exists and has an empty name. With no user it is false.
        boolean isBindPhone = (ForeignersApp.user != null && TextUtils.isEmpty(ForeignersApp.user.name)) ? true : false;
        // The title is the product name followed by the "开通成功" suffix. Dismissing the dialog in
        // any way finishes the screen.
        successDialog.show(activity, vipProduct.name + "开通成功", isBindPhone)
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismiss();
            }
        });
    }

    public void onDialogDismiss() {
        finish();
    }

}
