/*
 * Shows the user's profile, overall stats and one day's learning record, and lets the user render
 * that card to a JPEG and share it to one of four channels. onPreCreate reads the day string from
 * the intent and loads its record, initViews wires the share buttons, and onPostCreate creates the
 * disposable container and fills the views. The first share click has no image yet, so shareTo
 * starts a background capture. When the capture succeeds, the callback calls shareTo again with
 * the remembered channel; that call finds imagePath set and builds the share content. Sharing the
 * current day's card also sets a preference flag.
 */
package com.zaldarel.foreigners.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.UserInfoView;
import com.zaldarel.foreigners.widget.UserLearnInfoView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShareStudyResultActivity extends NewBaseActivity {

    /**
     * Intent extra key for the day to show. The value must be a yyyy-MM-dd string, because shareTo
     * parses it with that pattern and onPreCreate looks up the day's record by it.
     */
    public static final String DATE_KEY = "date_key";

    private String defaultText = "";
    /**
     * Channel chosen by the last click. It is kept so that the capture callback can call shareTo
     * again with it once the image is saved.
     */
    private String shareChannel;

    /**
     * Holds the capture subscription so that onDestroy can clear it. It must exist before
     * saveScreenshotAndShare runs, because that subscription's onSubscribe adds to it.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;

    private String date = "";

    private LearnRecordTable learnRecord;

    private LinearLayout shareLayout;
    private UserInfoView userInfoView;
    private UserLearnInfoView userLearnInfoView;
    private RelativeLayout todayLearnInfoLayout;

    private TextView studyDuration;
    private TextView studyNum;

    private TitleView titleView;

    private LinearLayout wechatLayout;
    private LinearLayout momentsLayout;
    private LinearLayout qqLayout;
    private LinearLayout qzoneLayout;

    /**
     * Fixed once per activity instance. Every capture in the same instance targets this one file,
     * and a file that already exists is not redrawn.
     */
    private String imageFileName;
    /**
     * Stays empty until a capture is saved. shareTo uses its emptiness to choose between capturing
     * first and sharing directly.
     */
    private String imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleCenterContent("打卡");
        titleView.setDivideShow(false);
        wechatLayout = findViewById(R.id.share_wechat_layout);
        momentsLayout = findViewById(R.id.share_moments_layout);
        qqLayout = findViewById(R.id.share_qq_layout);
        qzoneLayout = findViewById(R.id.share_qzone_layout);
        wechatLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        findViews();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.complete_close:
                activity.finish();
                break;
            case R.id.share_wechat_layout:
                shareTo("Wechat");
                break;
            case  R.id.share_moments_layout:
                shareTo("WechatMoments");
                break;
            case R.id.share_qq_layout:
                shareTo("QQ");
                break;
            case R.id.share_qzone_layout:
                shareTo("QZone");
                break;

        }
    }

    /**
     * An empty channel does nothing. Without a saved image, this call only starts the capture and
     * returns, and the capture callback re-enters this method with the stored channel. A null
     * ShareContent stops the share without any message.
     */
    private void shareTo(String channel) {
        if(TextUtils.isEmpty(channel)) {
            return;
        }
        shareChannel  = channel;
        if(TextUtils.isEmpty(imagePath)) {
            saveScreenshotAndShare(true);
            return;
        }
        ShareContent shareContent = ShareHelper.buildShareContent(activity,new File(imagePath),date);
        if(shareContent == null) {
            return;
        }
        shareContent.platform = ShareHelper.getPlatform(shareChannel);
        try {
            // Today is formatted and then reparsed, so both values are midnight of their day and
            // equals compares calendar days only. If the date string does not match the pattern,
            // ParseException is printed and the flag is skipped, but the share below still runs.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date sharedDate = simpleDateFormat.parse(date);
            Date today = Calendar.getInstance().getTime();
            Date todayDate = simpleDateFormat.parse(simpleDateFormat.format(today));
            if(todayDate.equals(sharedDate)) {
                PreferenceUtil.put(ForeignersApp.context,"TODAY_SHARE_KEY",true);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        ShareHelper.share(activity,shareContent);
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Millisecond timestamp plus .jpg. It is set before any capture so that the background
        // task and later clicks agree on one file name.
        imageFileName = System.currentTimeMillis() + ".jpg";
        date = getIntent().getStringExtra(DATE_KEY);
        // A missing day ends the activity. The lookup for a given day may return null, and
        // updateLearnInfo then hides the day section.
        if(TextUtils.isEmpty(date)) {
            finish();
        }
        learnRecord = LearnRecordDao.findLearnRecordByDate(date);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        updateLearnInfo();
    }

    private void findViews() {

        shareLayout = findViewById(R.id.share_layout);
        userInfoView = findViewById(R.id.user_info_view);
        userInfoView.setClickable(false);
        userLearnInfoView= findViewById(R.id.user_learn_info_view);
        todayLearnInfoLayout = findViewById(R.id.today_learn_info_layout);
        studyDuration = findViewById(R.id.study_duration);
        studyNum = findViewById(R.id.study_num);
    }

    /**
     * Profile and overall stats are bound only when ForeignersApp.user is set. The day section is
     * shown only when a record exists and its right plus wrong count is above zero.
     */
    private void updateLearnInfo() {
        if(ForeignersApp.user != null) {
            userInfoView.bindUser(ForeignersApp.user);
            userLearnInfoView.bindStatDetail(ForeignersApp.user.stat_detail);
        }
        if(learnRecord != null) {
            int learnNum = learnRecord.right_num+learnRecord.error_num;
            int studyMins = learnRecord.study_time;
            if(learnNum> 0) {
                todayLearnInfoLayout.setVisibility(View.VISIBLE);
                // Integer division by 60, with any result of zero or less shown as 3. For example,
                // study_time 150 shows 2, while 45 gives 0 and shows 3.
                int studyDurations = studyMins /60;
                if(studyDurations <= 0) {
                    studyDurations = 3;
                }
                // Numbers are concatenated with an empty string so that setText receives text
                // rather than an int, which it would treat as a resource id.
                studyNum.setText(learnNum+"");
                studyDuration.setText(studyDurations +"");
            } else {
                todayLearnInfoLayout.setVisibility(View.GONE);
            }

        } else {
            todayLearnInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_study_result;
    }

    /**
     * On an io thread, this ensures the image folder exists, draws shareLayout into a bitmap and
     * saves it as JPEG, then emits whether imagePath is set. The result is observed on the main
     * thread, where success with share true re-enters shareTo.
     */
    private void saveScreenshotAndShare(final boolean share) {
        // Cancelled in handleResult, once the screenshot attempt finishes.
        showLoading(true);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                File file = new File(AppPaths.getDirPath(ForeignersApp.context,"/image/"));
                if (!file.exists()) {
                    // mkdir creates only the last folder level; it does not create parents.
                    file.mkdir();
                }
                File imageFile = new File(AppPaths.getDirPath(ForeignersApp.context,"/image/"),imageFileName);
                // An existing file is not drawn again. The emitted result then depends only on
                // whether an earlier capture already set imagePath.
                if(!imageFile.exists()) {
                    boolean result = BitmapUtils.saveBitmap(captureView(shareLayout),imageFile, Bitmap.CompressFormat.JPEG);
                    if(result) {
                        imagePath = imageFile.getAbsolutePath();
                    }
                }
                if(!TextUtils.isEmpty(imagePath)) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    // Called from both onNext and onError, so the loading dialog closes in either
                    // case. An error counts as failure and never leads to a share.
                    public void handleResult(Boolean result) {
                        loadingDialog.cancel();
                        if (result && share) {//分享
                            shareTo(shareChannel);

                        }
                    }

                    @Override
                    public void onNext(Boolean o) {
                        handleResult(o);
                    }


                    @Override
                    public void onError(Throwable e) {
                        handleResult(false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Allocates an ARGB_8888 bitmap the size of the view's current layout and draws the view into
     * it, so the view must already be laid out. A zero width or height makes createBitmap throw
     * inside the observable, and that reaches onError as a failed capture.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
