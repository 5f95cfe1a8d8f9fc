// Stand-in for the Umeng share SDK's WeChat callback activity
// (com.umeng.socialize.weixin.view.WXCallbackActivity): a plain Activity base, since no WeChat
// client is here to call back.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
