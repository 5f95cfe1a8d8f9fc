/*
 * Lets the user enter an invitation code, sends it to the server and reacts to the numeric result
 * code. When the code is accepted (code 1), two things happen. The user profile is refreshed and
 * stored in the background through fetchUserInfo and saveUser. Separately, initPresenter shows a
 * hidden overlay whose background is a blurred snapshot of the current window, and fades it in.
 * The overlay's two buttons either open InviteFriendActivity or just close this screen. The
 * acceptInvite subscription goes into disposables, which is created in onPostCreate, so that must
 * have run before the first submit.
 */
package com.zaldarel.foreigners.module.more;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.StackBlur;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class InputInvitationCodeActivity extends NewBaseActivity {
    /**
     * Holds the acceptInvite subscription so it is cut off in onDestroy; the profile refresh is
     * not added here.
     */
    protected CompositeDisposable disposables;
    private TitleView titleView;
    private TextView codeInput;

    /**
     * Overlay shown only after a successful code; it starts hidden and stays on top of the form.
     */
    private RelativeLayout getVipView;
    private ImageView getVipBg;
    private TextView getVipSure;
    private ImageView getVipClose;
    private View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_invitation_code;
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setTitleCenterContent(getResources().getString(R.string.profile_invite_code));
        titleView.setDivideShow(false);
        // The listener reads codeInput only when clicked, after initViews has assigned it below.
        // Empty input shows a toast and sends no request.
        titleView.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String invitationCode = codeInput.getText().toString();
                if (TextUtils.isEmpty(invitationCode)) {
                    Toasts.show("请输入邀请码");
                } else {
                    acceptInvite(invitationCode);
                }
            }
        });
        codeInput = findViewById(R.id.invitation_code);

        initVipViews();
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // Logs an analytics event, opens the invite screen and finishes this one, so Back does
            // not return to the form.
            case R.id.get_vip_sure:
                MobclickAgent.onEvent(ForeignersApp.context, "E06_A05");
                startActivity(new Intent(activity, InviteFriendActivity.class));
                finish();
                break;
            case R.id.get_vip_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        // Created here rather than in initViews; acceptInvite adds to it, so a submit before this
        // point would hit null.
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onDestroy() {
        // Guards against destruction before onPostCreate created the container.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    private void initVipViews() {
        rootView = findViewById(R.id.root_view);
        getVipView = (RelativeLayout) findViewById(R.id.get_vip_view);
        getVipView.setVisibility(View.GONE);
        // Swallow touches so the views underneath the overlay stay inactive
        getVipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        getVipBg = (ImageView) findViewById(R.id.get_vip_bg);
        getVipSure = (TextView) findViewById(R.id.get_vip_sure);
        getVipClose = (ImageView) findViewById(R.id.get_vip_close);
        // Both overlay buttons use the activity itself as listener; widgetClick matches these two
        // ids.
        getVipSure.setOnClickListener(this);
        getVipClose.setOnClickListener(this);
    }

    /**
     * The request runs on the io scheduler and results are handled on the main thread. Loading is
     * shown on subscribe and hidden on success, error and completion. A code other than 1 to 4
     * shows nothing; a null body or an error shows the network-error toast.
     */
    private void acceptInvite(String invitationCode) {
        ForeignersApiService.INSTANCE.acceptInvite(invitationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RespData data) {
                        showLoading(false);

                        if (data != null) {

                            // fetchUserInfo is asynchronous, so the overlay appears before the
                            // refreshed user is saved.
                            if (data.code == 1) {
                                fetchUserInfo();
                                initPresenter();
                            } else if (data.code == 2) {
                                Toasts.show("您已领取过VIP");
                            } else if (data.code == 3) {
                                Toasts.show("邀请码不存在");
                            } else if (data.code == 4) {
                                Toasts.show("不能使用自己的邀请码");
                            }
                        } else {
                            Toasts.show("当前网络异常，稍后重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        Toasts.show("当前网络异常，稍后重试");
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }

    /**
     * saveUser runs in doOnNext, after the first observeOn and before results reach the main
     * thread. The observer touches no views and is kept out of disposables, so closing the screen
     * does not cancel the save.
     */
    private void fetchUserInfo() {
        // With no subscribeOn here, the thread of the request itself is whatever userInfo() sets;
        // only the save below is moved to io.
        ForeignersApiService.INSTANCE.userInfo()
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<UserTable>() {
                    @Override
                    public void accept(UserTable user) {
                        if (user != null) {
                            saveUser(user);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoObserver());
    }

    /**
     * Runs on the io thread. If the uid matches the local user, the server copy replaces it but
     * keeps the local daily_goals, and the row is updated. If the uid differs (say local "a",
     * server "b"), an event is logged with both uids, and the old user row and all learn records
     * are deleted before the new user is saved. With no local user, the new one is simply saved.
     */
    private void saveUser(UserTable currentUser) {
        if (ForeignersApp.user != null) {
            if (currentUser.uid.equals(ForeignersApp.user.uid)) {
                currentUser.daily_goals = ForeignersApp.user.daily_goals;
                ForeignersApp.user = currentUser;
                UserDao.updateUser(ForeignersApp.user);
            } else {
                MobclickAgent.onEvent(ForeignersApp.context, "E07_A10", currentUser.uid + "_" + ForeignersApp.user.uid);
                UserDao.deleteUser(ForeignersApp.user);
                LearnRecordDao.deleteAllLearnRecords();
                ForeignersApp.user = currentUser;
                UserDao.saveUser(ForeignersApp.user);
            }
        } else {
            ForeignersApp.user = currentUser;
            UserDao.saveUser(ForeignersApp.user);
        }
    }

    /**
     * Every callback is empty; subscribing is what makes the chain run so doOnNext can save.
     */
    private Observer<UserTable> userInfoObserver() {
        return new Observer<UserTable>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UserTable currentUser) {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }


    /**
     * Captures the window before the overlay becomes visible, so the overlay is not in its own
     * background. The snapshot is scaled to a quarter per side, for example 1080x1920 to 270x480,
     * then blurred, which keeps the blur cheap.
     */
    public void initPresenter() {
        // getRootView gives the window's top view, so the title bar is part of the snapshot.
        Bitmap bitmap = captureView(rootView.getRootView());
        Bitmap scaledBitmap = BitmapUtils.scale(bitmap, 0.25f, 0.25f);
        scaledBitmap = StackBlur.blur(scaledBitmap, 10, true);
        getVipBg.setImageBitmap(scaledBitmap);
        getVipView.setVisibility(View.VISIBLE);
        isFastClick();
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap. The view must be laid out:
     * createBitmap rejects a width or height of 0.
     */
    public Bitmap captureView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }

    public void isFastClick() {
        // Fades the overlay in from half to full opacity over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getVipView, "alpha", 0.5f, 1f);
        animator.setDuration(300);
        animator.start();
    }
}
