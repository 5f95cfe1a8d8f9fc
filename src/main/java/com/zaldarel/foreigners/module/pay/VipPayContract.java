/*
 * Declares the MVP contract for VIP payment: a view that can show success, close itself and expose
 * its Activity, and an abstract presenter bound to that view through BasePresenter. The presenter
 * starts WeChat, Alipay or Huawei payment for a VipProduct, handles the order responses and
 * payment results, and records or clears a source string.
 */
package com.zaldarel.foreigners.module.pay;

import android.app.Activity;

import com.zaldarel.foreigners.base.BasePresenter;
import com.zaldarel.foreigners.base.BaseView;
import com.zaldarel.foreigners.data.bean.VipProduct;
import com.zaldarel.foreigners.net.resp.AliOrderInfoResp;
import com.zaldarel.foreigners.net.resp.WXOrderInfoResp;

import java.util.Map;

public interface VipPayContract {
    interface VipPayView extends BaseView {
        void showPaySuccess();

        void closePage();

        public Activity getActivity();
    }

    abstract class VipPayPresenter extends BasePresenter<VipPayView> {
        abstract void payWechat(VipProduct product);

        abstract void handleAliOrder(AliOrderInfoResp aliOrderInfoResp);

        abstract void handleWxOrder(WXOrderInfoResp value);

        abstract void recordSource(String fromSource);

        abstract void handlePayResult(Map<String, String> resultMap);

        abstract void payAlipay(VipProduct product);

        abstract void clearSource(String from);

        abstract void payHuawei(VipProduct product);
    }
}
