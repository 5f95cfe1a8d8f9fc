/*
 * Drives the VIP purchase flow through BuyVipActivity, VipPayActivity and the WeChat pay entry
 * screen under Robolectric, with Alipay's PayTask shadowed. ShadowPayTask records each order
 * string handed to payV2 in a static list and then runs the real SDK method, so a test can check
 * which order was built while the SDK still produces its own answer. openFromMineTab opens the buy
 * screen as the Mine tab would and waits for its product rows; each test signs in before using it.
 * The tests cover the product listing, the WeChat and Alipay attempts, a user without a uid and a
 * paid WeChat answer.
 */
package com.zaldarel.foreigners.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;
import static com.zaldarel.foreigners.AppTestSupport.idleUntil;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zaldarel.concept.wxapi.WXPayEntryActivity;
import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.UserTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Buying VIP on BuyVipActivity against the server stand-in. The server stand-in sells nothing: no
 * payment ever reaches it, so it answers every user as not VIP, also after a paid answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BuyVipActivityTest.ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
public class BuyVipActivityTest {

    /** Sees the order Alipay is handed and lets the billing stand-in answer it. */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        /**
         * Filled in call order by payV2 and shared by every test in the class, which is why
         * aUserWithoutUidGetsNoOrder clears it before use.
         */
        static final List<String> orders = new ArrayList<>();

        /**
         * Robolectric injects the PayTask this shadow belongs to; the reflector needs it to reach
         * the real method.
         */
        @RealObject
        PayTask real;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            orders.add(orderInfo);
            // Through the @Direct reflector the call skips this shadow and runs PayTask's own
            // payV2, so the app still gets the SDK's result map.
            return reflector(PayTaskReflector.class, real).payV2(orderInfo, showLoading);
        }
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        Map<String, String> payV2(String orderInfo, boolean showLoading);
    }

    /**
     * Call after a sign-in; it returns only once the product list holds three rows, because the
     * rows appear after setup() has finished.
     */
    private static BuyVipActivity openFromMineTab() throws Exception {
        Intent intent = new Intent(ForeignersApp.appContext, BuyVipActivity.class);
        intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "我的页面");
        BuyVipActivity activity = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
        RecyclerView products = activity.findViewById(R.id.vip_good_recycler_view);
        idleUntil(() -> products.getChildCount() == 3);
        return activity;
    }

    @Test
    public void theProductsAreListedAndAnUnpaidAlipayOrderLeavesTheUserWithoutVip() throws Exception {
        AppTestSupport.signInNewDevice();
        // Buying needs a signed-in user (one with a name).
        AppTestSupport.signInWithQq();
        BuyVipActivity activity = openFromMineTab();
        RecyclerView products = activity.findViewById(R.id.vip_good_recycler_view);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < products.getChildCount(); i++) {
            listed.add(((TextView) products.getChildAt(i).findViewById(R.id.vip_product_name)).getText() + " "
                    + ((TextView) products.getChildAt(i).findViewById(R.id.vip_product_price)).getText());
        }
        // Each entry joins a row's name and price, so this pins both the order and the prices of
        // the three products.
        assertEquals("[月度会员 30, 年度会员 198, 终身会员 298]", listed.toString());

        products.getChildAt(0).findViewById(R.id.vip_product_layout).performClick();
        activity.findViewById(R.id.vip_buy).performClick();
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("确认支付 ¥30", ((TextView) order.findViewById(R.id.confirm_payment)).getText().toString());
        // WeChat, the channel picked first, is not installed here.
        order.findViewById(R.id.confirm_payment).performClick();
        assertEquals("微信版本过低，不支持支付功能", ShadowToast.getTextOfLatestToast());

        // Clearing the WeChat toast makes the wait below stop only on the toast from the Alipay
        // attempt.
        ShadowToast.reset();
        activity.findViewById(R.id.vip_buy).performClick();
        order = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.pay_channel_Ali).performClick();
        order.findViewById(R.id.confirm_payment).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The server created an order for the chosen product; Alipay answered unpaid.
        assertEquals(1, ShadowPayTask.orders.size());
        // The order string is the failure message; its tail ties the order to the first row's
        // product, id 1.
        assertTrue(ShadowPayTask.orders.get(0), ShadowPayTask.orders.get(0).endsWith("&product_id=1"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ForeignersApp.user.vip);
    }

    /** The pay screen, handed a product and Alipay for a user without a uid, closes unpaid. */
    @Test
    public void aUserWithoutUidGetsNoOrder() throws Exception {
        AppTestSupport.signInNewDevice();
        AppTestSupport.signInWithQq().uid = "";
        // Entries left by an earlier test are removed, so the check below sees only what this test
        // adds.
        ShadowPayTask.orders.clear();
        VipProduct product = new VipProduct();
        product.id = "1";
        Intent intent = new Intent(ForeignersApp.appContext, VipPayActivity.class)
                .putExtra(VipPayActivity.PRODUCT_KEY, product)
                .putExtra(VipPayActivity.CHANNEL_KEY, PayChannel.PAY_ALI);
        // Only create() runs; the product and the Alipay channel arrive through the intent extras.
        VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class, intent).create().get();
        // The condition is expected never to hold, so this idles until idleUntil gives up, giving
        // any payV2 call time to happen before the checks.
        idleUntil(() -> !ShadowPayTask.orders.isEmpty());
        assertTrue(pay.isFinishing());
        assertTrue(ShadowPayTask.orders.isEmpty());
    }

    @Test
    public void aPaidWechatAnswerReloadsTheUserAndTheServerStillSaysNotVip() throws Exception {
        AppTestSupport.signInNewDevice();
        // Kept to detect the reload by identity: a fresh user object replaces this one.
        UserTable before = AppTestSupport.signInWithQq();
        openFromMineTab();
        // The latest dialog before the pay answer, so a success dialog shown later would be a
        // different object.
        Dialog shown = ShadowDialog.getLatestDialog();

        // WeChat hands its pay answer (paid) to WXPayEntryActivity, which posts the PayAction.
        PayResp resp = new PayResp();
        // ERR_OK marks the answer as paid; toBundle writes it in the form the entry activity reads
        // back.
        resp.errCode = PayResp.ErrCode.ERR_OK;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp";
        Intent fromWechat = new Intent(ForeignersApp.appContext, WXPayEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        // The intent is handled in onCreate, which already finishes the entry screen.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat).create().get();
        assertTrue(entry.isFinishing());

        idleUntil(() -> ForeignersApp.user != before);
        // After the reload, twenty rounds of a 10 ms sleep plus a main-looper idle give follow-up
        // work, such as a success dialog, about 200 ms to appear.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(before, ForeignersApp.user);
        // Same uid on a new object: the same user was reloaded, and still without VIP.
        assertEquals(before.uid, ForeignersApp.user.uid);
        assertFalse(ForeignersApp.user.vip);
        // Unchanged VIP end date: no purchase success is shown.
        assertTrue(ShadowDialog.getLatestDialog() == shown || !ShadowDialog.getLatestDialog().isShowing());
    }
}
