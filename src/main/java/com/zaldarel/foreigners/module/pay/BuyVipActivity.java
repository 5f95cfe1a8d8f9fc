/*
 * Shows the VIP purchase screen: a banner sized to the screen width, a horizontal list of
 * products, a promotion view for the selected product and a buy button. onPreCreate reads the
 * source and a preselected product id from the intent, initViews builds the views, and
 * onPostCreate asks PayPresenter to load products, which come back through showVipProducts.
 * Tapping buy checks login, logs an event and opens the order dialog, and the confirmed channel
 * decides whether the presenter creates a WeChat or an Alipay order. Payment outcomes arrive as
 * PayAction events on the main thread, and a success makes the presenter refresh the user and
 * reload the products. selectedProduct is the state shared by the list, the promotion view, the
 * dialog and the analytics calls.
 */
package com.zaldarel.foreigners.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.analytics.AnalyticsManager;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.busevent.PayAction;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.widget.BuyVipCancelDialog;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.PromoteView;
import com.zaldarel.foreigners.widget.TitleView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BuyVipActivity extends NewBaseActivity<PayPresenter> implements PayContract.PayView {

    private TitleView titleView;
    private ImageView topImage;
    private RecyclerView goodsRecycler;
    private LinearLayoutManager layoutManager;
    private TextView buyButton;
    private VipProductAdapter adapter;
    private PromoteView promoteView;

    private Dialog orderDialog;
    /**
     * Width-to-height ratio of the top banner; initViews divides the screen width by it, so a
     * 1080px screen gives a banner about 359px tall.
     */
    private float aspectRatio = 3.0083566F;
    /**
     * Position of the preselected product, set only in showVipProducts and read by the scroll
     * handler; the fallback to the first product does not change it.
     */
    private int selectedIndex;
    private VipProduct selectedProduct;

    private String selectedProductId = "";
    private String fromSource = "";
    /**
     * Handles message 1, which showVipProducts posts 100ms after setProducts, so the scroll runs
     * on a later main-thread pass than the data change.
     */
    private Handler scrollHandler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1:
                    // 将选中的商品滚动到居中位置
                    int margin = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 28) - DensityUtils.dp2px(activity, 115)) / 2;
                    layoutManager.scrollToPositionWithOffset(selectedIndex, margin);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buyvip;
    }

    @Override
    protected void initViews() {
        AnalyticsManager.INSTANCE.init(activity);
        // Registers for PayAction events delivered to onEventMainThread; the matching unregister
        // is in onDestroy, and without it the bus would keep this activity referenced.
        EventBus.getDefault().register(this, 0);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setTitleCenterContent("VIP会员");
        titleView.setDivideShow(false);
        topImage = findViewById(R.id.buy_vip_top);

        // The banner height follows the screen width through aspectRatio, and the cast below
        // requires the banner's parent to be a RelativeLayout.
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        int imageHeight = (int) (screenWidth / aspectRatio);

        ViewGroup.LayoutParams params = topImage.getLayoutParams();
        RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams) params;
        param.height = imageHeight;
        param.width= screenWidth;
        topImage.setLayoutParams(param);

        goodsRecycler = findViewById(R.id.vip_good_recycler_view);

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        goodsRecycler.setLayoutManager(layoutManager);

        adapter = new VipProductAdapter(activity);
        // Selecting an item updates the adapter's flags and the promotion text; selectProduct
        // returns null for an out-of-range position, which hides the promotion view.
        adapter.setOnItemClickListener(new VipProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedProduct = adapter.selectProduct(position);
                refreshPromote();
            }
        });
        goodsRecycler.setAdapter(adapter);
        buyButton = findViewById(R.id.vip_buy);
        promoteView =findViewById(R.id.promote_view);
        buyButton.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()){
            case R.id.vip_buy:
                // A user counts as logged in only when present with a non-empty name; otherwise
                // the login screen opens and nothing is bought.
                if (ForeignersApp.user == null || (ForeignersApp.user != null && TextUtils.isEmpty(ForeignersApp.user.name))) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // Nothing is selected until showVipProducts runs with a non-empty list, so earlier
                // taps do nothing.
                if (selectedProduct==null) {
                    return;
                }
                // An earlier order dialog is closed first, so at most one is open and orderDialog
                // refers to the visible one.
                if (orderDialog != null && orderDialog.isShowing()) {
                    orderDialog.dismiss();
                }

                // Logs the price under two keys, once as a number and once as text.
                Bundle params = new Bundle();
                params.putDouble("member_price", selectedProduct.price);
                params.putString("member_price_content", "" + selectedProduct.price);
                AnalyticsManager.INSTANCE.logEvent("Pay_notice", params);

                orderDialog = OrderPayDialogHelper.show(activity, selectedProduct, new OrderPayDialogView.OnPayConfirmListener() {
                    @Override
                    public void onPayConfirm(PayChannel channel) {

                        // Only the WeChat and Alipay channels create an order; any other channel
                        // does nothing here.
                        switch (channel) {

                            case PAY_WX:
                                presenter.createWxOrder(selectedProduct);
                                break;
                            case PAY_ALI:
                                presenter.createAliOrder(selectedProduct);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                        // Closing the order dialog asks for confirmation: the first button cancels
                        // the order dialog, while the second has an empty listener and leaves the
                        // order dialog open.
                        new BuyVipCancelDialog(activity, R.style.common_dialog_style)
                                .setOneButton("放弃", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        orderDialog.cancel();
                                    }
                                })
                                .setTwoButton("继续支付", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                });

                break;

        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (promoteView.getVisibility() == View.VISIBLE) {
            promoteView.stopPromote();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (promoteView.getVisibility() == View.VISIBLE) {
            promoteView.startPromote();
        }
    }

    @Override
    protected void onPreCreate() {
        // getStringExtra yields null when an extra is missing; showVipProducts tests the id with
        // TextUtils.isEmpty, which treats null as an empty id.
        fromSource = getIntent().getStringExtra("BUY_VIP_ACTIVITY_FROM_KEY");
        selectedProductId = getIntent().getStringExtra("selected_product_id_key");
    }
    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // The source is set before loading so the presenter has it for the analytics event it logs
        // after a successful payment.
        presenter.setFromSource(fromSource);
        presenter.loadVipProducts();
        presenter.onDetach();
    }

    @Override
    public void isFastClick() {
        // Called by the presenter when the refreshed user's VIP end date differs from the earlier
        // one; it shows a purchase-succeeded notice.
        new CommonDialog(activity,R.style.common_dialog_style).setContent("购买成功").setTwoButton("知道了", null).show();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void setLoading(boolean based) {
        showLoading(based);
    }

    @Override
    public void showVipProducts(List<VipProduct> products) {
        // With no id from the intent, the first product whose hot is 1 is chosen; with an id, the
        // product whose id matches is chosen. For example, ids a, b and c with hot set only on b
        // and no intent id select b at index 1, so the list is scrolled.
        if (products != null && products.size() > 0) {
            VipProduct product;
            for (int i = 0; i < products.size(); i++) {
                product = products.get(i);
                if(TextUtils.isEmpty(selectedProductId)){

                    if (product.hot == 1) {
                        product.isSelected = true;
                        selectedIndex=i;
                        selectedProduct=product;
                        break;
                    }

                }else{
                    if(product.id.equals(selectedProductId)){
                        product.isSelected = true;
                        selectedIndex=i;
                        selectedProduct=product;
                        break;
                    }
                }

            }
            // selectedProduct carries over from an earlier load, such as the reload after a
            // payment, so this fallback to the first product applies only when nothing has been
            // chosen yet.
            if(selectedProduct==null){
                product = products.get(0);
                product.isSelected = true;
                selectedProduct = product;
            }

            adapter.setProducts(products);

            // Index 0 is already at the list start, so only other positions need the delayed
            // scroll.
            if(selectedIndex!=0){
                scrollHandler.sendEmptyMessageDelayed(1,100);
            }
        }

        // Also runs for an empty or null list, which hides the promotion view when nothing is
        // selected.
        refreshPromote();

    }

    /**
     * Sets the visibility that onPause and onResume check before they stop and restart the
     * promotion.
     */
    public void refreshPromote() {
        if (selectedProduct == null) {
            promoteView.stopPromote();
            promoteView.setVisibility(View.GONE);
        } else {
            promoteView.setVisibility(View.VISIBLE);
            promoteView.setPromote(selectedProduct.promote);
        }
    }


    /**
     * EventBus calls this on the main thread for each posted PayAction. A success makes the
     * presenter refresh the user and products and logs the paid price if a product is selected; a
     * failure shows a payment-failed toast.
     */
    public void onEventMainThread(PayAction payAction) {

        if (payAction == PayAction.SUCCESS) {
            presenter.onPaySuccess("");
            if (selectedProduct != null) {
                Bundle params = new Bundle();
                params.putDouble("member_price", selectedProduct.price);
                params.putString("member_price_content", "" + selectedProduct.price);
                AnalyticsManager.INSTANCE.logEvent("Pay_VIP_success", params);
            }
        } else if (payAction == PayAction.FAILED) {
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }

}
