/*
 * Runs a VIP purchase. The product and an optional pay channel come from the intent. The screen
 * then either starts payment on that channel or shows a channel picker, and in both cases order
 * creation goes to PayPresenter. The payment result comes back as a PayAction on EventBus, and
 * success is passed back to the presenter. The PayView methods here are the callbacks the
 * presenter uses. A missing user, uid or product id closes the screen before payment starts.
 */
package com.zaldarel.foreigners.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.PayAction;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.BuyVipCancelDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VipPayActivity extends NewBaseActivity<PayPresenter> implements PayContract.PayView {

    public static final String PRODUCT_KEY = "PAY_PRODUCT_KEY";
    public static final String CHANNEL_KEY = "PAY_CHANNEL_KEY";

    private View rootView;

    private VipProduct product;
    private PayChannel channel;
    private PaySuccessDialog successDialog;

    private Dialog payDialog;

    /**
     * Passing 0 for both animations closes the screen with no transition, and closeActivity goes
     * through here as well.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initViews, so no PayAction arrives after destroy.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Registered with priority 0 before onPostCreate starts payment, so a PayAction posted during
        // payment reaches onEventMainThread.
        EventBus.getDefault().register(this, 0);

        rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
    }

    @Override
    protected void onPreCreate() {
        // Both extras may be missing. The product is checked in onPostCreate; a missing channel means
        // the picker is shown.
        channel = (PayChannel) getIntent().getSerializableExtra(CHANNEL_KEY);
        product = (VipProduct) getIntent().getSerializableExtra(PRODUCT_KEY);
        if (ForeignersApp.user == null) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E11_A11", "user is null");
            closeActivity();
        } else if (TextUtils.isEmpty(ForeignersApp.user.uid) || "null".equals(ForeignersApp.user.uid)) {
            MobclickAgent.onEvent(ForeignersApp.appContext, "E11_A11", "uid is null");
            closeActivity();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // A product with no id, or a screen that onPreCreate closed for want of a user, closes
        // before any payment starts.
        if (product == null || TextUtils.isEmpty(product.id) || isFinishing()) {
            closeActivity();
        } else {
            if (channel == null) {
                showPayDialog();
            } else {
                startPay(channel);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_pay;
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.root_view:{
                closeActivity();
                break;
            }
        }
    }

    /**
     * 显示支付渠道选择
     */
    private void showPayDialog() {
        // A picker still on screen is dismissed before the field is replaced, so only one is ever
        // shown.
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }

        // The price is logged both as a number and as text.
        Bundle data = new Bundle();
        data.putDouble("member_price", product.price);
        data.putString("member_price_content", product.price + "");
        AnalyticsManager.INSTANCE.logEvent("Pay_notice", data);

        payDialog = OrderPayDialogHelper.show(context, product, new OrderPayDialogView.OnPayListener() {
            @Override
            public void onChannelSelected(PayChannel payChannel) {
                // Only PAY_WX and PAY_ALI start an order; any other value does nothing.
                switch (payChannel) {
                    case PAY_WX:
                        presenter.createWxOrder(product);
                        break;
                    case PAY_ALI:
                        presenter.createAliOrder(product);
                        break;
                }
            }

            @Override
            public void onCancel() {
                // Cancelling the picker asks for confirmation first; only the left button gives
                // up, which cancels the picker and closes the screen.
                new BuyVipCancelDialog(context, R.style.common_dialog_style).setLeftButton("放弃", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payDialog.cancel();
                        closeActivity();
                    }
                }).setRightButton("继续支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
            }
        });
    }

    /**
     * 支付
     */
    private void startPay(PayChannel channel) {
        switch (channel) {
            case PAY_WX:
                presenter.createWxOrder(product);
                break;
            case PAY_ALI:
                presenter.createAliOrder(product);
                break;
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * The PayView success callback. The dialog is created once and then reused. A logged-in user
     * with an empty name is asked for a nickname in it, and dismissing it closes this screen.
     */
    @Override
    public void isFastClick() {
        if (successDialog == null) {
            successDialog = new PaySuccessDialog();
        }
        boolean inputNickname = false;
        if (ForeignersApp.user != null
                && TextUtils.isEmpty(ForeignersApp.user.name)) {
            inputNickname = true;
        }
        successDialog.show(context, product.name + "开通成功", inputNickname).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeActivity();
            }
        });
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void setLoading(boolean loading) {
        showLoading(loading);
    }

    @Override
    public void showVipProducts(List<VipProduct> products) {
    }

    /**
     * EventBus delivers each posted PayAction here on the main thread. SUCCESS goes to the
     * presenter with an empty argument and logs the price when a product exists. FAILED shows a
     * toast and closes the screen. Other values are ignored.
     */
    public void onEventMainThread(PayAction action) {
        if (action == PayAction.SUCCESS) {
            presenter.onPaySuccess("");
            if (product != null) {
                Bundle data = new Bundle();
                data.putDouble("member_price", product.price);
                data.putString("member_price_content", product.price + "");
                AnalyticsManager.INSTANCE.logEvent("Pay_VIP_success", data);
            }
        } else if (action == PayAction.FAILED) {
            Toasts.show("支付失败");
            closeActivity();
        }
    }
}
