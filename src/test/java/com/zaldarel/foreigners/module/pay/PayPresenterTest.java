package com.zaldarel.foreigners.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.net.resp.AliOrderInfoResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {

    @Test
    public void alipayAnswersUnpaidSoThePurchaseFailsAndTheUserIsNotRefreshed() throws Exception {
        ForeignersApp.user = new UserTable();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayContract.PayView view = new PayContract.PayView() {
            @Override
            public Activity getHostActivity() {
                return activity;
            }

            @Override
            public void isFastClick() {
                fail("an unpaid order shows no purchase success");
            }

            @Override
            public void setLoading(boolean loading) {
            }

            @Override
            public void showVipProducts(List<VipProduct> products) {
                fail("an unpaid order reloads no products");
            }

            @Override
            public void showLoading(boolean active) {
            }
        };
        PayPresenter presenter = new PayPresenter();
        presenter.attachView(view);
        AliOrderInfoResp order = new AliOrderInfoResp();
        order.order_string = "app_id=test&biz_content=vip";

        presenter.payWithAlipay(order);

        // The payment runs on its own thread and hands its answer to the main thread.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
