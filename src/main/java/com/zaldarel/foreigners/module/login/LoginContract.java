/*
 * Defines both sides of the login screen: the presenter starts a QQ, WeChat or Huawei login, and
 * the view gets a loading call, then success, failure or cancellation.
 */
package com.zaldarel.foreigners.module.login;

import com.zaldarel.foreigners.base.DataReceiver;
import com.zaldarel.foreigners.base.Retryable;

public class LoginContract {

    interface LoginView extends DataReceiver<LoginPresenter> {

        /** 显示loading框 */
        void isFastClick();

        /** 登录成功 */
        void loginSuccess();

        /** 登录失败 */
        void loginFail();

        /** 登录取消 */
        void loginCancel();

    }

    interface LoginPresenter extends Retryable {

        /** qq登陆 */
        void loginQq();

        /** wx登陆 */
        void loginWechat();

        /** 华为登录 */
        void loginHuawei();
    }

}
