/*
 * Lets a user ask someone else to pay for a chosen VIP product. The screen fills a share card with
 * the product and the user, captures that card as a JPEG on a background thread, and creates a
 * pay-for-another order on the server. It then shares the image together with the order id through
 * ShareHelper. share() is the one entry point: it starts whichever step is still missing, the
 * image save or the order creation, and each of those calls share() again on success. One tap can
 * therefore chain through both steps. Pending requests are held in compositeDisposable.
 */
package com.zaldarel.foreigners.module.pay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.OtherPayOrderInfoResp;
import com.zaldarel.foreigners.share.ShareContent;
import com.zaldarel.foreigners.share.ShareHelper;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 寻求代付页
 */
public class OtherPayActivity extends NewBaseActivity {

    /**
     * Intent extra key for the VipProduct; when the product is missing, onPreCreate calls finish.
     */
    public static final String SELECT_PRODUCT_KEY = "SELECT_PRODUCT_KEY";

    private VipProduct product;
    private TitleView titleView;

    private ImageView headerView;
    private TextView descView;
    private TextView pricePayView;
    private TextView payButton;

    private TextView productNameView;
    private TextView productPriceView;

    private RelativeLayout shareLayout;
    private TextView sharePriceView;

    /**
     * Path of the saved share image. It is an empty string after a failed capture or save, which
     * makes share() try the save again.
     */
    private String imagePath;
    /**
     * Server order id, set only from a successful response; share() needs it before it can share.
     */
    private String orderId;
    /**
     * Fixed once per screen instance, so a later save finds the earlier file and reuses it instead
     * of capturing again.
     */
    private String imageFileName;

    /**
     * Created in initViews. Both requests add their Disposable to it on subscribe, so it must
     * exist before onPostCreate starts them.
     */
    protected CompositeDisposable compositeDisposable;

    private Bitmap bitmap = null;

    @Override
    protected void onPreCreate() {
        super.onPreCreate();

        if (ForeignersApp.user == null) {
            finish();
        }
        product = (VipProduct) getIntent().getSerializableExtra(SELECT_PRODUCT_KEY);
        if (product == null) {
            finish();
        }
        imageFileName = System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void onPostCreate() {
        // Both steps run with false, which means nothing is shared yet; a later tap on the pay
        // button can then share at once if both have finished.
        saveShareImage(false);
        createOrder(false);
    }

    private void createOrder(final boolean afterShare) {
        ForeignersApiService.INSTANCE.createOtherPayOrder(product.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onOrderCreated((OtherPayOrderInfoResp) o);
                    }

                    public void onOrderCreated(OtherPayOrderInfoResp resp) {
                        // A response counts only with code 1 and a non-empty order_id. Anything
                        // else, including a null response, shows the failure toast and leaves
                        // orderId empty, so the next share tries again.
                        if (resp != null && resp.code == 1 && !TextUtils.isEmpty(resp.order_id)) {
                            orderId = resp.order_id;

                            // When share() started this request, sharing carries on now that the
                            // order id exists.
                            if (afterShare) {
                                share();
                            }
                        } else {
                            Toasts.show("创建订单失败，稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toasts.show("创建订单失败，稍后再试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void initViews() {
        compositeDisposable = new CompositeDisposable();

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleCenterContent("找亲友付款开通会员");
        titleView.setDivideShow(false);

        headerView = (ImageView) findViewById(R.id.user_header);
        descView = (TextView) findViewById(R.id.user_desc);
        pricePayView = (TextView) findViewById(R.id.product_pay_price);
        payButton = (TextView) findViewById(R.id.other_pay_btn);

        productNameView = (TextView) findViewById(R.id.vip_product_name);
        productPriceView = (TextView) findViewById(R.id.vip_product_price);

        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        sharePriceView = (TextView) findViewById(R.id.share_price);

        payButton.setOnClickListener(this);

        refreshViews();
    }

    private void refreshViews() {
        ImageLoader.loadAvatar(context, ForeignersApp.user.header, headerView);
        descView.setText(ForeignersApp.user.name + " 发起了订单代付请求~");
        pricePayView.setText(product.price + "");
        productNameView.setText(product.name);
        productPriceView.setText("￥" + product.price);
        sharePriceView.setText(product.price + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the image save and order request if still pending, so their callbacks do not
        // run after destroy.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_pay;
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.other_pay_btn: {
                MobclickAgent.onEvent(ForeignersApp.appContext, "E11_A16");
                share();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 保存分享用的图片
     */
    private void saveShareImage(final boolean afterSave) {
        // The card is drawn here, on the main thread. A layout not yet measured has width or
        // height 0, which Bitmap.createBitmap rejects, so null is passed on instead.
        final Bitmap captured = shareLayout.getWidth() > 0 && shareLayout.getHeight() > 0
                ? captureView(shareLayout) : null;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                File dir = new File(AppPaths.getDirPath(ForeignersApp.appContext, "/image/"));
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(AppPaths.getDirPath(ForeignersApp.appContext, "/image/"), imageFileName);
                // A file left by an earlier save on this screen is reused without capturing again.
                if (file.exists()) {
                    e.onNext(file.getAbsolutePath());
                } else {
                    // The capture above, on the main thread, needs shareLayout to be laid out.
                    // With a width or height of 0 nothing was drawn.
                    bitmap = captured;
                    if (bitmap != null && BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG)) {
                        e.onNext(file.getAbsolutePath());
                    } else {
                        e.onNext("");
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onImageSaved((String) o);
                    }

                    public void onImageSaved(String str) {
                        // A failed capture or write arrives here as an empty path rather than as
                        // an error; either way the loading dialog ends.
                        loadingDialog.cancel();

                        imagePath = str;
                        // An empty path does not call share() again, which keeps a tap made before
                        // layout from looping between share and save.
                        if (afterSave && !"".equals(imagePath)) {
                            share();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void share() {
        // Example: a tap before the card has been laid out finds imagePath empty and runs
        // saveShareImage(true). A good save calls share() again. If orderId is still empty, that
        // call runs createOrder(true), whose success calls share() a third time, and this time it
        // shares.
        if (TextUtils.isEmpty(imagePath)) {
            saveShareImage(true);
        } else if (TextUtils.isEmpty(orderId)) {
            createOrder(true);
        } else {
            // 900000 ms is 15 minutes from now, passed to ShareHelper as the expiry time.
            Long expireTime = System.currentTimeMillis() + 900000L;
            ShareContent shareContent = ShareHelper.createShareContent(context, new File(imagePath), orderId, ForeignersApp.user.uid, product.id, expireTime);
            // A null share content ends the tap with no toast.
            if (shareContent == null) return;

            shareContent.shareType = ShareContent.TYPE_IMAGE;
            ShareHelper.share(context, shareContent);
        }
    }

    /**
     * Draws the view as it looks now into a new ARGB_8888 bitmap of the same size; the caller must
     * make sure the width and height are positive.
     */
    public Bitmap captureView(View view) {
        View screenView = view;
        // 根据view的大小，生成对应大小的bitmap
        Bitmap bm = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        screenView.draw(canvas);
        return bm;
    }
}
