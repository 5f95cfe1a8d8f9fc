/*
 * Shows the invite screen: the user's name and invite code, the number of invited friends, the VIP
 * days earned, and a numbered list of invitees. It also prepares a JPEG of shareLayout for
 * sharing. onPostCreate refreshes the profile in the background. Each onResume picks a new share
 * file name, fetches the invitee list if none is loaded, and redraws from ForeignersApp.user. When
 * the list arrives, the fields inviteUsers, inviteCount and accumulativeTotal are updated and the
 * view is redrawn. The share image is then generated without sharing. The invite button shares the
 * cached image path, or generates and shares one when no path is cached.
 */
package com.zaldarel.foreigners.module.more;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.InviteUser;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.InviteFriendRespData;
import com.zaldarel.foreigners.share.ShareHelper;
import com.zaldarel.foreigners.share.ShareManager;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.InviteFriendsItem;
import com.zaldarel.foreigners.widget.ObservableScrollView;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class InviteFriendActivity extends NewBaseActivity {
    protected CompositeDisposable disposables;
    private TitleView titleView;
    private View titleBgLayout;

    private ImageView inviteFriendTop;
    private TextView inviteFriendButton;
    private ObservableScrollView scrollView;

    private TextView shareUserName;
    private TextView shareInvitationCode;

    private LinearLayout inviteListTitle;
    private LinearLayout inviteListLayout;

    private TextView inviteFriendNum;
    private LinearLayout myInviteCodeLayout;
    private TextView myInviteCode;
    private TextView myInviteCodeCopy;
    private TextView loginButton;

    /**
     * Width-to-height ratio of the top image: on a 1080 px wide screen the height becomes 1080 /
     * 1.8461539 ≈ 585 px.
     */
    private float imageRatio = 1.8461539F;

    private List<InviteUser> inviteUsers;
    /**
     * Written on the io thread in generateShareImage with the latest capture.
     */
    private Bitmap shareBitmap = null;
    /**
     * shareFileName is renewed on each onResume. shareImagePath caches the last generated path and
     * is "" after a failed save.
     */
    private String shareFileName;
    private String shareImagePath;

    private LinearLayout shareLayout;

    /**
     * Defaults shown until the invitee list response arrives.
     */
    private int inviteCount = 0;
    private String accumulativeTotal = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initViews() {
        titleBgLayout = findViewById(R.id.title_bg_layout);
        // Starts fully transparent; updateTitleAlpha raises it as the content scrolls.
        titleBgLayout.setAlpha(0);

        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);

        shareLayout = findViewById(R.id.share_layout);

        inviteFriendButton = (TextView) findViewById(R.id.invite_friend);
        inviteFriendButton.setOnClickListener(this);

        inviteFriendTop = (ImageView) findViewById(R.id.invite_friend_top);
        int img_width = ScreenUtils.getScreenWidth(activity);
        // The top image spans the full screen width, and its height is derived from imageRatio.
        int img_height = (int) (img_width / imageRatio);

        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) inviteFriendTop.getLayoutParams();
        topParams.height = img_height;
        topParams.width = img_width;
        inviteFriendTop.setLayoutParams(topParams);

        scrollView = (ObservableScrollView) findViewById(R.id.invite_friend_scroll_view);
        shareUserName = (TextView) findViewById(R.id.share_user_name);
        shareInvitationCode = (TextView) findViewById(R.id.share_invitation_code);
        inviteFriendNum = (TextView) findViewById(R.id.invite_friend_num);
        myInviteCodeLayout = (LinearLayout) findViewById(R.id.my_invite_code_layout);
        myInviteCode = (TextView) findViewById(R.id.my_invite_code);
        myInviteCodeCopy = (TextView) findViewById(R.id.my_invite_code_copy);
        loginButton = (TextView) findViewById(R.id.login_btn);
        // Hidden until showUserInfo finds no usable invite code.
        loginButton.setVisibility(View.GONE);

        myInviteCodeLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        inviteListTitle = (LinearLayout) findViewById(R.id.invite_friend_list_title);
        inviteListLayout = (LinearLayout) findViewById(R.id.invite_friend_list_layout);

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged2(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                updateTitleAlpha(y);
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.invite_friend: {
                // No cached path means none has been generated yet, or the last save failed. In
                // that case it shows the dialog, generates and then shares. Otherwise the cached
                // file is shared at once.
                if (TextUtils.isEmpty(shareImagePath)) {
                    loadingDialog.show();
                    generateShareImage(true);
                } else {
                    ShareManager.share(activity, ShareHelper.createImageParams(shareImagePath));
                }
            }
            break;
            case R.id.my_invite_code_layout:
                // Copies only when the user has a non-empty code for which "null".endsWith is
                // false, which rejects the text null.
                if (ForeignersApp.user != null &&
                        !TextUtils.isEmpty(ForeignersApp.user.invite_code) &&
                        !"null".endsWith(ForeignersApp.user.invite_code)) {
                    copyToClipboard(ForeignersApp.user.invite_code);
                }
                break;
            case R.id.login_btn:
                startActivity(new Intent(activity, LoginActivity.class));
                break;
        }
    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected void onPostCreate() {
        disposables = new CompositeDisposable();
        // Runs once per creation. saveUser may replace ForeignersApp.user, and the change
        // shows up on the next showUserInfo.
        fetchUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A name from the current time gives each resume a new file, so the next generation
        // captures fresh content instead of reusing an older file.
        shareFileName = System.currentTimeMillis() + ".jpg";
        // Fetches the invitee list only if none with entries is loaded yet.
        isFastClick();
        // Draws with whatever counts are known now; the list response redraws again.
        showUserInfo(ForeignersApp.user);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Empty content is ignored with no toast; otherwise the text is set as a plain-text clip and a
     * success toast follows.
     */
    private void copyToClipboard(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);


        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            clipData.getItemAt(0).getText();
        }
        Toasts.show("复制成功");
    }

    /**
     * Maps the vertical scroll offset to title opacity: linear up to 180 px, full above. For
     * example, y = 90 gives 90 / 180 = 0.5.
     */
    private void updateTitleAlpha(int alpha) {
        if (titleBgLayout == null) {
            return;
        }
        if (alpha > 180) {
            titleBgLayout.setAlpha(1);
        } else {
            float value = (float) alpha / 180f;
            titleBgLayout.setAlpha(value);
        }
    }

    /**
     * A null user leaves every view and the list untouched. Otherwise it builds HTML with the two
     * counts in a highlight colour. If a code is present, it shows the code and the copy hint and
     * hides login; if not, it shows a placeholder and the login button. Then it rebuilds the list.
     */
    private void showUserInfo(UserTable user) {
        if (user == null) {
            return;
        }

        shareUserName.setText(user.name + "送你7天会员");
        String userInviteFriendNum =
                "成功邀请<font color=\"#FFFF34\">" + inviteCount + "</font>人，已获得VIP会员<font color=\"#FFFF34\">" + accumulativeTotal + "</font>天";
        inviteFriendNum.setText(Html.fromHtml(userInviteFriendNum));
        if (!TextUtils.isEmpty(user.invite_code) && !"null".endsWith(user.invite_code)) {
            shareInvitationCode.setText("他的邀请码：" + user.invite_code);
            myInviteCode.setText("他的邀请码：" + user.invite_code);
            loginButton.setVisibility(View.GONE);
            myInviteCodeCopy.setVisibility(View.VISIBLE);
        } else {
            shareInvitationCode.setText("他的邀请码：暂未获得");
            myInviteCode.setText("他的邀请码：暂未获得");
            loginButton.setVisibility(View.VISIBLE);
            myInviteCodeCopy.setVisibility(View.GONE);
        }
        initPresenter();
    }

    private void initPresenter() {
        // A null or empty list hides both the heading and the list.
        if (inviteUsers == null || inviteUsers.size() <= 0) {
            inviteListTitle.setVisibility(View.GONE);
            inviteListLayout.setVisibility(View.GONE);
            return;
        }
        inviteListTitle.setVisibility(View.VISIBLE);
        inviteListLayout.setVisibility(View.VISIBLE);

        // Clears old rows first, since this runs on every resume and every list response.
        inviteListLayout.removeAllViews();
        for (int i = 0; i < inviteUsers.size(); i++) {
            InviteUser user = inviteUsers.get(i);
            if (user != null) {
                InviteFriendsItem item = new InviteFriendsItem(activity);
                // Rows are numbered from 1 by list position; null entries are skipped but still
                // count toward the numbering.
                item.bind(i + 1, user);
                if (i == (inviteUsers.size() - 1)) {
                    item.hideDivider();
                }
                inviteListLayout.addView(item);
            }
        }
    }


    /**
     * Emits the absolute path of the image, or "" when saving fails. With isShare false, the image
     * is only prepared and nothing is shared. While shareLayout is not laid out nothing is captured,
     * so the save fails.
     */
    private void generateShareImage(final boolean isShare) {
        // Drawing a view must happen on the main thread, so the capture is done here before
        // switching to io. An unlaid-out layout gives null.
        final Bitmap capturedBitmap = shareLayout.getWidth() > 0 && shareLayout.getHeight() > 0
                ? captureView(shareLayout) : null;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                File shareDir = new File(AppConfig.shareDir);
                if (!shareDir.exists()) {
                    // mkdir creates only the last folder of the path.
                    shareDir.mkdir();
                }

                File shareFile = new File(AppConfig.shareDir, shareFileName);
                // An existing file means this name was already generated since the last resume, so
                // its path is reused without capturing again.
                if (shareFile.exists()) {
                    emitter.onNext(shareFile.getAbsolutePath());
                } else {
                    shareBitmap = capturedBitmap;
                    boolean success = BitmapUtils.saveBitmap(shareBitmap, shareFile, Bitmap.CompressFormat.JPEG);
                    if (success) {
                        emitter.onNext(shareFile.getAbsolutePath());
                    } else {
                        emitter.onNext("");
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String imagePath) {
                        // Cancelled on every result, including silent generation where it was
                        // never shown.
                        loadingDialog.cancel();
                        shareImagePath = imagePath;
                        // A failed save stores "" in shareImagePath, so the next tap on the invite
                        // button generates again.
                        if (isShare && !"".equals(shareImagePath)) {
                            ShareManager.share(activity, ShareHelper.createCompleteImageParams(shareImagePath));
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

    /**
     * Same capture as in the other screen: the current size, which must be non-zero.
     */
    public Bitmap captureView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        view.draw(c);
        return bmp;
    }

    /**
     * Skips the request when a non-empty list is already loaded; an empty result is fetched again
     * on each resume.
     */
    private void isFastClick() {
        if (inviteUsers != null && inviteUsers.size() > 0) {
            return;
        }
        ForeignersApiService.INSTANCE.inviteFriendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InviteFriendRespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading(true);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(InviteFriendRespData t) {
                        showLoading(false);

                        if (t != null) {
                            accumulativeTotal = t.accumulative_total;
                            // A null response keeps the previous totals and list but still redraws
                            // below.
                            inviteUsers = t.invitee_list;
                            if (inviteUsers != null) {
                                // The count shown is the list length, not a server count; a null
                                // list keeps the previous count.
                                inviteCount = inviteUsers.size();
                            }
                        }
                        showUserInfo(ForeignersApp.user);
                        // Generated after the redraw so the saved image carries the new counts;
                        // with isShare false nothing is shared.
                        generateShareImage(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }


    /**
     * Same flow as the other screen's profile refresh. Here, though, the subscription joins
     * disposables, so leaving the screen can stop a save still in flight.
     */
    private void fetchUserInfo() {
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
     * Same rules as the other screen. A matching uid keeps the local daily_goals and updates the
     * row. A different uid logs both uids and deletes the old user and all learn records before
     * saving. With no local user, the new one is just saved.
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
     * Its only effect is registering the subscription in disposables; results are used solely
     * through saveUser.
     */
    private Observer<UserTable> userInfoObserver() {
        return new Observer<UserTable>() {

            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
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
}
