/*
 * Shows a bottom-anchored, full-screen VIP purchase dialog that pages through groups of privileges
 * and lists up to three products to buy. Each constructor runs init, which builds the privilege
 * pages, wires the pager, indicator and click handlers, and starts the product request; the static
 * show helper then sizes the window and displays it. The product response arrives on the main
 * thread and fills the product views, with the first product selected. While the dialog is
 * started, a Timer posts to scrollHandler every 4000 ms to advance the pager, and a finger on the
 * pager pauses it. Clicks go through onClick to close, log in, pay, open the promotion page or
 * change the selected product.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipPrivilege;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.module.pay.VipPayActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.VipProductRespData;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BuyVipDialog extends Dialog implements View.OnClickListener{

    /**
     * Holds the product request subscription so it can be disposed when the dialog is closed by
     * its button or leaves the window.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;
    private Context context;
    private RoundRectLayout roundRectLayout;
    private ViewGroup contentView;
    private TextView titleView;
    private ViewPager privilegeViewPager;
    private PrivilegeAdapter privilegeAdapter;
    private LinearLayout indicatorLayout;
    private ImageView closeButton;
    private List<VipPrivilege> privileges;
    private List<VipPrivilegeView> privilegeViews;
    private TextView promoteView;
    private List<VipProductView> productViews;
    private TextView payView;
    private List<VipProduct> products;
    /**
     * Product handed to payment; set to the first product when the response is shown, changed by
     * selectProduct, and null until then.
     */
    private VipProduct selectedProduct;
    private Timer autoScrollTimer;
    /**
     * Written on the main thread by the pager's touch listener and read on the timer thread, so
     * auto-scroll steps are skipped while a finger is down.
     */
    private boolean autoScrollEnabled = true;

    /**
     * Where the dialog was opened from; it is appended to the analytics labels and to the
     * promotion screen's extra.
     */
    private String source;

    /**
     * Builds the dialog with the transparent theme and records source before showing it. The
     * window fills the screen with bottom gravity, a dimmed background and the pop-up animation,
     * and the dialog is returned already shown.
     */
    public static BuyVipDialog show(Context context, String source) {
        BuyVipDialog dialog = new BuyVipDialog(context, R.style.transparent_dialog_style);
        dialog.setSource(source);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            final WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.windowAnimations = R.style.BuyVipPopUpBottomAnimation;
            window.setAttributes(layoutParams);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposes any in-flight product request so its result is not delivered to a dialog that
        // is no longer attached.
        if (disposables != null) {
            disposables.clear();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Every constructor calls init, so the layout is inflated and products are requested as soon
     * as the dialog exists, before it is shown.
     */
    public BuyVipDialog(Context context) {
        super(context);
        init(context);
    }

    public BuyVipDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    // The back key is swallowed; the dialog closes only via its close button or an outside touch.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected BuyVipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Product views 1 to 3 map to positions 0 to 2 in both productViews and the product list.
        switch (v.getId()) {
            case R.id.close:
                // Stops a pending product request before the dialog is cancelled.
                if (disposables != null) {
                    disposables.clear();
                }
                // Keeps a persistent count of closes by this button, starting from 0 when nothing
                // is stored yet.
                int i = (int) PreferenceUtil.get(ForeignersApp.appContext, "close_vip_dialog_num_key", 0);
                PreferenceUtil.put(ForeignersApp.appContext, "close_vip_dialog_num_key", i + 1);
                // Logs an analytics event whose label joins a close prefix with source.
                MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A17", "关闭_" + source);
                cancel();
                break;
            case R.id.vip_product_pay:
                MobclickAgent.onEvent(ForeignersApp.appContext, "E06_A17", "开通_" + source);
                // When login is required and there is no user, or the user has an empty name, the
                // login screen opens and the dialog stays open; otherwise payment starts and the
                // dialog is cancelled.
                if (AppPaths.isLoginRequired() && (ForeignersApp.user == null || (ForeignersApp.user != null && TextUtils.isEmpty(ForeignersApp.user.name)))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else{
                    startPay("弹框_" + source + "_购买", selectedProduct);
                    cancel();
                }
                break;
            case R.id.vip_product_promote:
                // Opens the full purchase screen with a label built from source; the dialog stays
                // open.
                Intent intent = new Intent(context, BuyVipActivity.class);
                intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "弹框_" + source + "_促销");
                context.startActivity(intent);
                break;
            case R.id.vip_product_1:
                selectProduct(0);
                break;
            case R.id.vip_product_2:
                selectProduct(1);
                break;
            case R.id.vip_product_3:
                selectProduct(2);
                break;
        }
    }

    /**
     * Launches the payment screen with the given product only when a user exists; with no user
     * nothing happens.
     */
    private void startPay(String event, VipProduct vipProduct) {
        if (ForeignersApp.user != null) {
            trackEvent(event);
            Intent intent = new Intent(context, VipPayActivity.class);
            intent.putExtra("PAY_PRODUCT_KEY", vipProduct);
            context.startActivity(intent);
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public BuyVipDialog setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Order matters: privileges must exist before they are split into page views, and those views
     * must exist before the adapter and the indicator sized from them. Products are requested
     * last, after the product views they will fill have been found.
     */
    private void init(Context context) {
        this.context = context;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        initPrivileges();
        initPrivilegeViews();

        contentView = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.dialog_buy_vip_layout, null);
        roundRectLayout = contentView.findViewById(R.id.round_rect_layout);
        roundRectLayout.setCornerRadius(DensityUtils.dp2px(context, 12));
        titleView = contentView.findViewById(R.id.title);
        closeButton = contentView.findViewById(R.id.close);
        privilegeViewPager = contentView.findViewById(R.id.vip_privilege_viewpager);
        // Replace the pager's internal scroller to control the page transition speed.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            // The replacement scroller uses an accelerating interpolator and a scroll duration of
            // 500.
            FixedSpeedScroller mScroller = new FixedSpeedScroller(privilegeViewPager.getContext(), new AccelerateInterpolator());
            mField.set(privilegeViewPager, mScroller);
            mScroller.setScrollDuration(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        indicatorLayout = contentView.findViewById(R.id.vip_privilege_indicator);
        promoteView = contentView.findViewById(R.id.vip_product_promote);
        payView = contentView.findViewById(R.id.vip_product_pay);
        productViews = new ArrayList<>();
        // Kept in display order so list index i always matches product i.
        productViews.add((VipProductView) contentView.findViewById(R.id.vip_product_1));
        productViews.add((VipProductView) contentView.findViewById(R.id.vip_product_2));
        productViews.add((VipProductView) contentView.findViewById(R.id.vip_product_3));

        privilegeAdapter = new PrivilegeAdapter(privilegeViews);
        privilegeViewPager.setAdapter(privilegeAdapter);
        // The indicator gets the page count, not the privilege count: eight privileges in groups
        // of four give two pages.
        PrivilegeIndicator indicator = new PrivilegeIndicator(this.context, indicatorLayout, privilegeViews.size());
        // The title starts at the first privilege; afterwards the indicator's listener sets it
        // from privileges at the position it reports.
        titleView.setText(privileges.get(0).title);
        indicator.setOnPrivilegeSelectedListener(new PrivilegeIndicator.OnPrivilegeSelectedListener() {
            @Override
            public void onPrivilegeSelected(int position) {
                titleView.setText(privileges.get(position).title);
            }
        });
        // Pause auto scrolling while the user is touching the pager.
        privilegeViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        autoScrollEnabled = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        autoScrollEnabled = true;
                        break;
                }
                // Returning false leaves the touch to the pager, so manual swiping still works.
                return false;
            }
        });
        // With the indicator as page-change listener, its state and the title follow both swipes
        // and auto-scroll.
        privilegeViewPager.addOnPageChangeListener(indicator);

        closeButton.setOnClickListener(this);
        promoteView.setOnClickListener(this);
        payView.setOnClickListener(this);
        setContentView(contentView);

        loadProducts();
    }

    /**
     * Fixed list of eight privileges, each with a title, a subtitle and an icon; this order is the
     * order shown on the pages.
     */
    private void initPrivileges() {
        privileges = new ArrayList<>();
        privileges.add(new VipPrivilege("助记视频", "所有助记视频无限看", R.mipmap.privilege_icon_1));
        privileges.add(new VipPrivilege("口语评分", "AI给你的发音评分", R.mipmap.privilege_icon_4));
        privileges.add(new VipPrivilege("字母课", "学习26个字母标准读法", R.mipmap.privilege_icon_6));
        privileges.add(new VipPrivilege("音标课", "学习48个美式音标", R.mipmap.privilege_icon_7));
        privileges.add(new VipPrivilege("情景课", "真人情景课，实用练习", R.mipmap.privilege_icon_3));
        privileges.add(new VipPrivilege("补卡", "漏学补卡，保证记录完整", R.mipmap.privilege_icon_2));
        privileges.add(new VipPrivilege("口型视频", "放大看口型 学最准发音", R.mipmap.privilege_icon_5));
        privileges.add(new VipPrivilege("讲解视频", "单词不会用，一个一个给你讲", R.mipmap.privilege_icon_9));
    }

    private void initPrivilegeViews() {
        privilegeViews = new ArrayList<>();
        // Four privileges per page, so the eight privileges make two pages.
        List<List<VipPrivilege>> partitionPrivileges = partition(privileges, 4);
        for (int i = 0; i < partitionPrivileges.size(); i++) {
            List<VipPrivilege> partition = partitionPrivileges.get(i);
            ListVipPrivilegeView privilegeView = new ListVipPrivilegeView(context);
            privilegeView.setVipPrivileges(partition);
            privilegeViews.add(privilegeView);
        }
    }

    /**
     * Splits the list into consecutive chunks of at most size items, using ceiling division for
     * the count: 8 items with size 4 give (8+3)/4 = 2 chunks, [0,4) and [4,8), while 9 items give
     * 3, the last being [8,9). Chunks are subList views of the original list, an empty list gives
     * no chunks, and size must be positive.
     */
    private List<List<VipPrivilege>> partition(List<VipPrivilege> originPrivileges, int size) {
        int originSize = originPrivileges.size();
        int partitionSize = (originSize + size - 1) / size;
        List<List<VipPrivilege>> result = new ArrayList<>(partitionSize);
        for (int i = 0; i < partitionSize; i++) {
            int startIndex = i * size;
            int endIndex = (i + 1) * size;
            // Clamps the last chunk's end to the list size.
            if (endIndex >= originSize) {
                endIndex = originSize;
            }
            result.add(originPrivileges.subList(startIndex, endIndex));
        }
        return result;
    }

    /**
     * Fetches the product list on an I/O thread and delivers it on the main thread; the
     * subscription is added to disposables so closing or detaching can dispose it.
     */
    private void loadProducts() {
        ForeignersApiService.INSTANCE.getVipProductList("1")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object d) {
                        handleData((VipProductRespData) d);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleData(VipProductRespData respData) {
                        // Products are shown only if the dialog is still showing when the response
                        // arrives.
                        if (isShowing()) {
                            showProducts(respData);
                        }
                    }
                });
    }

    /**
     * A null response changes nothing. The promotion text comes from a stored preference, and its
     * view is hidden when that text is empty.
     */
    private void showProducts(VipProductRespData data) {
        if (data == null) {
            return;
        }
        String promote = (String) PreferenceUtil.get(ForeignersApp.appContext, "MINE_VIP_PROMOTE_CONTENT", "");
        if (!TextUtils.isEmpty(promote)) {
            promoteView.setText(promote);
            promoteView.setVisibility(View.VISIBLE);
        } else {
            promoteView.setVisibility(View.GONE);
        }
        products = data.product_list;
        if (products != null && products.size() > 0) {
            // At most three products are shown, one per view, and views past the product count
            // keep the visibility the layout gives them. The first product is selected by default,
            // and each filled view gets a click listener so it can be chosen.
            for (int i = 0; i < products.size() && i < 3; i++) {
                VipProductView productView = productViews.get(i);
                VipProduct product = products.get(i);
                productView.setVipProduct(product);
                productView.setVisibility(View.VISIBLE);
                productView.setOnClickListener(this);
                if (i == 0) {
                    productView.setSelected(true);
                    selectedProduct = product;
                } else {
                    productView.setSelected(false);
                }
            }
        }
    }

    /**
     * Marks only the view at position as selected and reads selectedProduct from that view, so
     * position must be 0 to 2 for anything to be selected.
     */
    public void selectProduct(int position) {
        for (int i = 0; i < productViews.size(); i++) {
            VipProductView productView = productViews.get(i);
            if (position == i) {
                productView.setSelected(true);
                selectedProduct = productView.getVipProduct();
            } else {
                productView.setSelected(false);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-scroll starts once per start: the first step comes after 4000 ms, then one every
        // 4000 ms. TimerTask runs on the Timer's own thread, so it only posts a message and leaves
        // moving the pager to scrollHandler.
        if (autoScrollTimer == null) {
            autoScrollTimer = new Timer();
            autoScrollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (autoScrollEnabled) {
                        scrollHandler.sendEmptyMessage(0);
                    }
                }
            }, 4000, 4000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Timer cannot be scheduled again, so it is dropped and the next start makes a
        // new one.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    /**
     * Runs on the thread that created the dialog. Moves one page forward with animation, and from
     * the last page jumps back to page 0 without animation, so with two pages it goes 0, 1, 0.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (privilegeViewPager != null) {
                int currentItem = privilegeViewPager.getCurrentItem() + 1;
                if (currentItem < privilegeAdapter.getCount()) {
                    privilegeViewPager.setCurrentItem(currentItem, true);
                } else {
                    privilegeViewPager.setCurrentItem(0, false);
                }
            }
        }
    };

    private void trackEvent(String event) {
    }
}
