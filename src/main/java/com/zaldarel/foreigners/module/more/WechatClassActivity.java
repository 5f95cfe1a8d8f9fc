/*
 * Fetches a join code from the server and lets the user share it by tapping the join area.
 * onPostCreate starts the notice request, and its result is kept in joinCode and written into
 * joinCodeText by showJoinCode. Until a code has arrived, a tap on the join area does nothing.
 * Once it has, the tap logs an analytics event and passes share content built from the code to
 * ShareHelper. The subscription is held in disposables and cleared in onDestroy.
 */
package com.zaldarel.foreigners.module.more;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.UserNoticeResp;
import com.zaldarel.foreigners.share.ShareContent;
import com.zaldarel.foreigners.share.ShareHelper;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WechatClassActivity extends NewBaseActivity {
    private TitleView titleView;
    private RelativeLayout joinLayout;
    private TextView joinCodeText;
    private String joinCode;
    protected CompositeDisposable disposables;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void initViews() {
        disposables = new CompositeDisposable();

        titleView = findViewById(R.id.title_view);
        titleView.setTitleCenterContent("微信学习班");
        // The alpha byte 00 in this ARGB string makes the title background fully transparent.
        titleView.setTitleBackground(Color.parseColor("#00000000"));
        titleView.setDivideShow(true);

        joinLayout = findViewById(R.id.wechat_class_join);
        joinCodeText = findViewById(R.id.join_code);

        joinLayout.setOnClickListener(this);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // No local table keeps the code, so it is asked of the server each time.
        fetchNotice();
    }

    private void showJoinCode(){
        // Called only after joinCode has been assigned from a response.
        joinCodeText.setText("使用班级需验证绑定码我的绑定码："+joinCode);
    }

    @Override
    public void widgetClick(final View v) {
        if (v.getId() == R.id.wechat_class_join) {
            // A null or empty joinCode, because the request is still pending, failed or returned
            // no code, makes the tap do nothing.
            if(TextUtils.isEmpty(joinCode)){
                return;
            }
            MobclickAgent.onEvent(ForeignersApp.appContext,"E12_A02");
            ShareContent shareContent = ShareHelper.createContent(joinCode);
            // Marks the content as the wechat-class type before it is handed to ShareHelper.share.
            shareContent.shareType = ShareContent.TYPE_WECHAT_CLASS;
            ShareHelper.share(context, shareContent);
        }
    }

    private void fetchNotice() {
        ForeignersApiService.INSTANCE.getNotice().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserNoticeResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(UserNoticeResp userNoticeResp) {
                        // A null response leaves joinCode unset. Errors are ignored too, so the
                        // text keeps its layout value and taps stay inactive.
                        if (userNoticeResp != null) {
                            joinCode = userNoticeResp.wechat_notice_scode;
                            showJoinCode();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_class;
    }
}
