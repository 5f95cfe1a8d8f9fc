/*
 * Pairs the pay screen's view interface with the abstract presenter that drives it. The view shows
 * loading, the product list and a success notice, and it exposes its host activity for the payment
 * SDKs. The presenter loads products, creates WeChat or Alipay orders, launches the payment and
 * handles the result. The presenter methods are package-private, so only classes in this package
 * can call them.
 */
package com.zaldarel.foreigners.module.pay;

import android.app.Activity;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.LoadingView;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.net.resp.AliOrderInfoResp;
import com.zaldarel.foreigners.net.resp.WXOrderInfoResp;

import java.util.List;
import java.util.Map;

public interface PayContract {


    interface PayView extends LoadingView {

        Activity getHostActivity();

        /**
         * Called when a user refresh finds a changed VIP end date.
         */
        void isFastClick();

        void setLoading(boolean based);

        void showVipProducts(List<VipProduct> products);
    }

    abstract class AbstractPayPresenter extends BasePresenter<PayView> {
        abstract void onDetach();

        abstract void setFromSource(String fromSource);

        abstract void loadVipProducts();

        abstract void createWxOrder(VipProduct selectedProduct);

        abstract void payWithWechat(WXOrderInfoResp wxOrderInfoResp);

        abstract void onPaySuccess(String amount);

        abstract void createAliOrder(VipProduct selectedProduct);

        abstract void payWithAlipay(AliOrderInfoResp aliOrderInfoResp);

        abstract void onAlipayResult(Map<String, String> result);
    }
}
