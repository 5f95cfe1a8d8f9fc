/*
 * Shows the results screen after a study session or retest: it combines learn records into header
 * figures, lists each studied word with its test outcome, and builds a shareable image.
 * onPreCreate reads the intent and today's date. onPostCreate then loads the records, clears
 * temporary progress, computes study minutes, fills the header and share views, reports pending
 * study info, and starts loading words. Loaded words feed both the on-screen list (wrapped by a
 * header adapter) and the share list, which is capped at five rows. Sharing renders the share
 * header, list and footer into one JPEG off the main thread, caches its path and hands it to the
 * share manager; vocabulary toggles update the local repository and the server.
 */
package com.zaldarel.foreigners.module.learn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.AppConfig;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.StudyInfoTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.source.WordRepository;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.StudyInfoDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.main.WordDetailActivity;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.share.ShareHelper;
import com.zaldarel.foreigners.share.ShareManager;
import com.zaldarel.foreigners.util.BitmapUtils;
import com.zaldarel.foreigners.util.GsonUtils;
import com.zaldarel.foreigners.util.ScreenCapture;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.recyclerview.HeaderFooterAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * view of study complete
 */
public class StudyCompleteActivity extends NewBaseActivity {
    /**
     * Starts empty so that the first fetchWords call takes the loading path. fetchWords later
     * replaces the reference with the loaded list, and both adapters read it by position.
     */
    private List<WordTable> words = new ArrayList<>();

    /**
     * Pending study rows set by loadStudyInfos and passed to the word repository with the words,
     * so they must be loaded before fetchWords runs. The field may stay null on the retest path.
     */
    private List<StudyInfoTable> studyInfos;
    /**
     * Record for today's date; it supplies stored study time, the share word count and the
     * fallback retry date.
     */
    private LearnRecordTable todayRecord;
    /**
     * On the retest path this is the record for retestDate; otherwise it is today's record as
     * obtained or created by the dao. Its test_date is preferred when retrying.
     */
    private LearnRecordTable retestRecord;
    /**
     * Holds seconds while onPostCreate sums them, then whole minutes (at least 1) from then on.
     */
    private int studyMinutes;
    /**
     * Intent flag; the value 2 selects the retest path for records, the study info flag, the share
     * text and the word source.
     */
    private int fromRetest;
    private HeaderFooterAdapter headerAdapter;
    private StudyCompleteHeaderView headerView;
    private StudyCompleteItemTitleView itemTitleView;
    private StudyItemAdapter itemAdapter;
    private TextView closeButton;
    private TextView retryButton;
    private TextView shareButton;
    private RecyclerView recyclerView;
    /**
     * Rebuilt each time the image is composed; the intermediate pieces are recycled by
     * mergeBitmaps.
     */
    private Bitmap shareBitmap = null;
    /**
     * Path of the composed share image; null or empty means a share click must build the image
     * first.
     */
    private String shareImagePath;
    /**
     * Fixed for the life of this activity, so a later build finds the existing file and reuses it
     * instead of capturing again.
     */
    private String screenshotFileName;

    /**
     * Formatted as yyyy-MM-dd, the key used to look up today's learn record.
     */
    private String todayDate = "";

    /**
     * date of the retest, only read when completing a retest
     */
    private String retestDate = "";

    /**
     * Created in onPostCreate and disposed in onDestroy; it collects the subscriptions for word
     * loading, image building and vocabulary calls.
     */
    protected CompositeDisposable disposables;

    /**
     * Set in onCreate so the header star animation runs only on the first window focus.
     */
    private boolean firstFocus;

    private RelativeLayout shareHeaderLayout;
    private RecyclerView shareRecyclerView;
    private ShareItemAdapter shareAdapter;
    private RelativeLayout shareFooterLayout;
    private ImageView userHeaderImage;
    private TextView userDesView;
    private TextView studyTimeTitleView;
    private TextView studyTimeView;
    private TextView studyDaysView;
    private TextView wordsTitleView;
    private TextView newWordsView;
    private TextView todayStudyWordsView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_study_complete;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs an analytics event for opening this screen.
        MobclickAgent.onEvent(activity, "E01_A02");
        firstFocus = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because disposables is only created in onPostCreate.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void initViews() {
        closeButton = findViewById(R.id.complete_close);
        retryButton = findViewById(R.id.complete_retry);
        shareButton = findViewById(R.id.complete_share);
        recyclerView = findViewById(R.id.complete_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        itemAdapter = new StudyItemAdapter(activity);
        // This adapter is replaced right after by headerAdapter in initPresenter, which wraps it.
        recyclerView.setAdapter(itemAdapter);
        initPresenter();
        closeButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        //分享界面控件
        isFastClick();
    }

    /**
     * Handles the three buttons registered in initViews. Retry restarts StudyActivity for the
     * chosen date and closes this screen; share either builds the image first or reuses the cached
     * path.
     */
    @Override
    public void widgetClick(View v) {
        // close current activity
        if (v.getId() == R.id.complete_close) {
            activity.finish();
            return;
        }

        switch (v.getId()) {
            case R.id.complete_close:
                activity.finish();
                break;
            case R.id.complete_retry:
                MobclickAgent.onEvent(ForeignersApp.context, "E04_A09");
                String selectedDate;
                // The retest date is used only when it is non-empty and contains a dash, as a
                // yyyy-MM-dd value does; otherwise the retry falls back to today's record date.
                if (retestRecord != null && !TextUtils.isEmpty(retestRecord.test_date) && retestRecord.test_date.contains("-")) {
                    selectedDate = retestRecord.test_date;
                } else {
                    selectedDate = todayRecord.test_date;
                }
                Intent intent = new Intent(activity, StudyActivity.class);
                intent.putExtra("study_date_key", selectedDate);
                activity.startActivity(intent);
                activity.finish();
                break;
            case R.id.complete_share:
                // With no cached image, fetchWords(true) loads words if needed, then builds and
                // shares the image through createShareImage.
                if (TextUtils.isEmpty(shareImagePath)) {
                    fetchWords(true);
                } else {
                    ShareManager.share(activity, ShareHelper.createCompleteImageParams(shareImagePath));
                }
                break;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.new_main_foreground);
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Both extras are read before onPostCreate, which branches on them; a missing int extra
        // defaults to 0, which selects the non-retest path.
        fromRetest = getIntent().getIntExtra("complete_from_retest_key", 0);
        retestDate = getIntent().getStringExtra("complete_date_key");

        screenshotFileName = System.currentTimeMillis() + ".jpg"; // 截图保存的文件名，时间戳
        long curTime = System.currentTimeMillis();
        Date currentDate = new Date(curTime);
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = currentDateFormat.format(currentDate);
    }

    /**
     * Relies on initViews having created headerView and the share views. Order matters:
     * studyMinutes must be final before setRecords and fillShareView, and loadStudyInfos must set
     * studyInfos before fetchWords uses them.
     */
    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        disposables = new CompositeDisposable();
        todayRecord = LearnRecordDao.findLearnRecordByDate(todayDate);
        // On the retest path only the retry temp date is cleared; today's progress and goals are
        // left alone.
        if (fromRetest == 2) {
            retestRecord = LearnRecordDao.findLearnRecordByDate(retestDate);
            LearnRecordDao.clearRetryTempDate();
        } else {
            // On the normal path the session is closed out by clearing the temporary date and
            // resetting today's course progress.
            retestRecord = LearnRecordDao.getOrCreateTodayRecord();
            LearnRecordDao.clearDateTemp();
            CourseDao.resetTodayProgress();

            // A pending goal replaces the daily goal once. For example, temp 30 becomes
            // daily_goals 30, temp is reset to 0 and the user row is saved, so it is not applied
            // again.
            if (ForeignersApp.user.temp_daily_goals > 0) {
                ForeignersApp.user.daily_goals = ForeignersApp.user.temp_daily_goals;
                ForeignersApp.user.temp_daily_goals = 0;
                UserDao.updateGoals(ForeignersApp.user);
            }
        }

        // The stored study time and the live elapsed time are both summed as seconds here.
        if (todayRecord != null) {
            studyMinutes += todayRecord.study_time;
        }

        long startTime = ((ForeignersApp) getApplication()).getStudyStartTime();
        if (startTime > 0) {
            // Converts elapsed milliseconds since the session start to seconds; a start time of 0
            // or less adds nothing.
            studyMinutes += (System.currentTimeMillis() - startTime) / 1000;
        }

        // Converts to minutes by integer division with a floor of 1. For example, 300 stored plus
        // 150 elapsed gives 450 seconds, which is 7 minutes; a total of 45 or 0 seconds gives 1.
        if (studyMinutes / 60 <= 0) {
            studyMinutes = 1;
        } else {
            studyMinutes = studyMinutes / 60;
        }

        headerView.setRecords(retestRecord, todayRecord, fromRetest, studyMinutes);

        fillShareView();
        loadStudyInfos();

        fetchWords(false);
    }

    /**
     * If words are already present, it only refreshes the share list and builds the image, sharing
     * it when share is true. Otherwise, on the retest path, it first moves words held in
     * StoragePaths into the list. It then has the repository load words with results on an io
     * thread, showing the loading dialog until the load ends.
     */
    private void fetchWords(final boolean share) {
        if (this.words != null && this.words.size() > 0) {
            this.shareAdapter.notifyDataSetChanged();
            createShareImage(share);
            return;
        }
        if (fromRetest == 2) {
            // Copies the shared static list and then clears it, so those words are consumed once.
            if (StoragePaths.words != null) {
                this.words.addAll(StoragePaths.words);
                StoragePaths.words.clear();
            }
        }
        WordRepository.getInstance().loadWordsWithResults(words, studyInfos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<WordTable>>() {
                    @Override
                    public void onNext(List<WordTable> value) {
                        onWordsLoaded(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        loadingDialog.show();
                    }

                    void onWordsLoaded(List<WordTable> value) {
                        loadingDialog.cancel();
                        // The emitted list replaces the field, and both adapters are then
                        // refreshed from it.
                        StudyCompleteActivity.this.words = value;
                        headerAdapter.notifyDataSetChanged();
                        shareAdapter.notifyDataSetChanged();
                        // The image is built here only on request; the automatic load from
                        // onPostCreate does not create it.
                        if (share) {
                            createShareImage(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and words keep their previous contents, so
                        // a later share click tries again.
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.cancel();
                    }
                });
    }

    /**
     * Wraps the item adapter so the results header and the list title sit above the word rows.
     * headerView must exist before onPostCreate calls setRecords on it.
     */
    private void initPresenter() {
        headerAdapter = new HeaderFooterAdapter(this.itemAdapter);
        headerView = new StudyCompleteHeaderView(activity);
        itemTitleView = new StudyCompleteItemTitleView(activity);
        headerAdapter.addHeaderView(headerView);
        headerAdapter.addHeaderView(itemTitleView);
        recyclerView.setAdapter(headerAdapter);
    }

    /**
     * Each row root carries its WordTable as a tag set on bind, and the click opens the word
     * detail screen with it.
     */
    private View.OnClickListener wordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WordTable wordTb = (WordTable) v.getTag();
            if (wordTb == null) {
                return;
            }
            Intent intent = new Intent(activity, WordDetailActivity.class);
            intent.putExtra("detail_word_key", wordTb);
            startActivity(intent);
        }
    };
    /**
     * Toggles the word's vocabulary flag and the icon's selected state together, sends action "1"
     * to add or "2" to remove, and shows a toast. Rows for wrong answers have the icon set not
     * clickable, so they never reach this.
     */
    private View.OnClickListener vocabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WordTable wordTable = (WordTable) v.getTag();
            if (wordTable == null) {
                return;
            }
            if (wordTable.isVocab) {
                wordTable.isVocab = false;
                v.setSelected(false);
                recordVocab("2", wordTable);
                Toasts.show("移除生词本成功");
            } else {
                wordTable.isVocab = true;
                v.setSelected(true);
                recordVocab("1", wordTable);
                Toasts.show("添加生词本成功");
            }
        }
    };

    /**
     * Listeners are attached once per holder; the bound word travels through view tags, so a
     * recycled holder still opens the right word.
     */
    private class StudyItemHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView wordView;
        public TextView tagView;
        public ImageView tagIconView;
        public ImageView vocabView;

        public StudyItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            wordView = itemView.findViewById(R.id.word);
            tagView = itemView.findViewById(R.id.tag);
            tagIconView = itemView.findViewById(R.id.tag_icon);
            vocabView = itemView.findViewById(R.id.vocab);
            rootView.setOnClickListener(wordClickListener);
            vocabView.setOnClickListener(vocabClickListener);
        }
    }

    private class StudyItemAdapter extends RecyclerView.Adapter<StudyItemHolder> {
        LayoutInflater inflater;

        public StudyItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public StudyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StudyItemHolder(inflater.inflate(R.layout.view_study_complete_item, parent, false));
        }

        @Override
        public void onBindViewHolder(StudyItemHolder holder, int position) {
            WordTable wordTable = words.get(position);
            // The last row gets the bottom background drawable and all others a flat color, so a
            // recycled holder is reset either way.
            if (position == words.size() - 1) {
                holder.rootView.setBackgroundResource(R.drawable.study_complete_item_bottom_bg);
            } else {
                holder.rootView.setBackgroundColor(Color.parseColor("#373744"));
            }
            if (wordTable != null) {
                holder.rootView.setTag(wordTable);
                holder.vocabView.setTag(wordTable);
                // Reset on every bind because only the third outcome shows the icon and holders
                // are reused.
                holder.tagIconView.setVisibility(View.GONE);
                holder.wordView.setText(wordTable.name);
                // testResult 0 is a wrong answer, shown red with the vocab icon marked and locked.
                // 1 is a slow answer, shown pale red with a working toggle. Any other value means
                // added to review, shown white with the tag icon visible.
                if (wordTable.testResult == 0) {
                    holder.tagView.setText("做错，已加入错词本");
                    holder.vocabView.setSelected(true);
                    holder.vocabView.setClickable(false);
                    holder.wordView.setTextColor(Color.parseColor("#ff4d4f"));
                    holder.tagView.setTextColor(Color.parseColor("#ff4d4f"));
                } else if (wordTable.testResult == 1) {
                    holder.vocabView.setSelected(wordTable.isVocab);
                    holder.vocabView.setClickable(true);
                    holder.tagView.setText("答题时间较长");
                    holder.wordView.setTextColor(Color.parseColor("#ffb3b4"));
                    holder.tagView.setTextColor(Color.parseColor("#ffb3b4"));
                } else {
                    holder.tagView.setText("已加入复习计划");
                    holder.vocabView.setSelected(wordTable.isVocab);
                    holder.vocabView.setClickable(true);
                    holder.tagIconView.setVisibility(View.VISIBLE);
                    holder.wordView.setTextColor(Color.parseColor("#ffffff"));
                    holder.tagView.setTextColor(Color.parseColor("#999999"));
                }
            }
        }

        @Override
        public int getItemCount() {
            return words == null ? 0 : words.size();
        }
    }

    /**
     * Looks up the share header, footer and share list views that fillShareView and
     * createShareImage use. It is called from initViews, so these views exist before onPostCreate.
     */
    private void isFastClick() {
        shareHeaderLayout = (RelativeLayout) findViewById(R.id.share_header_layout);
        shareFooterLayout = (RelativeLayout) findViewById(R.id.share_footer_layout);

        userHeaderImage = (ImageView) shareHeaderLayout.findViewById(R.id.user_header);
        userDesView = (TextView) shareHeaderLayout.findViewById(R.id.user_des);

        studyTimeTitleView = (TextView) shareHeaderLayout.findViewById(R.id.complete_study_time_title);
        studyTimeView = (TextView) shareHeaderLayout.findViewById(R.id.study_time);
        studyDaysView = (TextView) shareHeaderLayout.findViewById(R.id.study_days);

        wordsTitleView = (TextView) shareHeaderLayout.findViewById(R.id.complete_study_words_title);
        newWordsView = (TextView) shareHeaderLayout.findViewById(R.id.study_words);
        todayStudyWordsView = (TextView) shareHeaderLayout.findViewById(R.id.today_study_words);

        shareRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_list);
        shareRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        shareAdapter = new ShareItemAdapter(this);
        shareRecyclerView.setAdapter(shareAdapter);
    }

    /**
     * Feeds the share image list from the same words field as the on-screen list.
     */
    private class ShareItemAdapter extends RecyclerView.Adapter<ShareItemHolder> {
        LayoutInflater inflater;

        public ShareItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ShareItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareItemHolder(inflater.inflate(R.layout.view_share_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ShareItemHolder holder, int position) {
            // Uses a one-based sequence; position 0 shows "1.".
            holder.sequenceView.setText((position + 1) + ".");
            holder.wordView.setText(words.get(position).name);
            // Joins translations with a full-width semicolon and collapses doubled brackets, so
            // "[[n.]]" shows as "[n.]".
            String translations = words.get(position).getTranslationsStr("；");
            if (!TextUtils.isEmpty(translations)) {
                translations = translations.replace("[[", "[");
                translations = translations.replace("]]", "]");
            }
            holder.explainView.setText(translations);
        }

        @Override
        public int getItemCount() {
            // Shows at most five rows: 12 words show 5, and 3 words show 3.
            int resultCount = 0;
            if (words != null) {
                resultCount = words.size() > 5 ? 5 : words.size();
            }
            return resultCount;
        }
    }

    private class ShareItemHolder extends RecyclerView.ViewHolder {
        public TextView sequenceView;
        public TextView wordView;
        public TextView explainView;

        public ShareItemHolder(View itemView) {
            super(itemView);
            sequenceView = itemView.findViewById(R.id.sequence_number);
            wordView = itemView.findViewById(R.id.word);
            explainView = itemView.findViewById(R.id.explain);
        }
    }

    /**
     * Fills the share header from the records, today's date and the user's stats. It must run
     * after studyMinutes is final, since it prints that value.
     */
    private void fillShareView() {
        if (fromRetest == 2) {
            if (retestRecord != null) {
                // The share count is right plus wrong answers; 18 right and 2 wrong shows 20. A
                // null record leaves the text as laid out.
                int studyCount = retestRecord.right_num + retestRecord.error_num;
                todayStudyWordsView.setText(getString(R.string.share_re_test_words_tip, studyCount));
            }
        } else {
            if (todayRecord != null) {
                int studyCount = todayRecord.right_num + todayRecord.error_num;
                todayStudyWordsView.setText(getString(R.string.share_today_study_words_tip, studyCount));
            }
        }

        studyTimeTitleView.setText("今日学习");
        wordsTitleView.setText("已学单词");

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 before formatting month and day.
        int month = 1 + cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        userDesView.setText(getString(R.string.share_user_des_tip, month, day));

        // The avatar and stats are filled only when a user is present; otherwise these views keep
        // their layout values.
        if (ForeignersApp.user != null) {
            ImageLoader.load(this, ForeignersApp.user.header, userHeaderImage, R.mipmap.complete_share_header);

            if (ForeignersApp.user.stat_detail != null) {
                studyDaysView.setText(ForeignersApp.user.stat_detail.total_study_days + "");
                newWordsView.setText(ForeignersApp.user.stat_detail.new_learnt_words_count + "");
            }
        }

        studyTimeView.setText(this.studyMinutes + "");
    }

    /**
     * Loads pending study rows by flag (20 for a retest, 2 otherwise) and reports them with that
     * same number as the type.
     */
    private void loadStudyInfos() {
        if (fromRetest == 2) {
            studyInfos = StudyInfoDao.loadStudyInfoByFlag(20);
            if (studyInfos == null) return;
            for (StudyInfoTable studyInfo : studyInfos) {
                // Each retest row is stamped with the end of the retest day: the date followed by
                // 23:59:59.
                studyInfo.study_time = retestDate + " 23:59:59";
            }
            reportStudyInfo(20, studyInfos);
        } else {
            studyInfos = StudyInfoDao.loadStudyInfoByFlag(2);
            reportStudyInfo(2, studyInfos);
        }
    }

    /**
     * Sends all rows as one JSON string. Only a response with code 1 deletes the local rows with
     * that flag, so failed or rejected reports leave them in place. This subscription is not added
     * to disposables.
     */
    private void reportStudyInfo(final int type, List<StudyInfoTable> studyInfos) {
        if (studyInfos == null || studyInfos.size() <= 0) return;
        String studyInfos_str = GsonUtils.toJson(studyInfos);
        ForeignersApiService.INSTANCE.reportStudyInfo(type + "", studyInfos_str)
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RespData resp) {
                        if (resp == null || resp.code != 1) return;
                        StudyInfoDao.deleteStudyInfoByFlag(type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 生成图片，存储在手机存储中
     */
    private void createShareImage(final boolean share) {
        // On an io thread it reuses the file if it exists; otherwise it captures the header, list
        // and footer, stacks them, and saves a JPEG. It emits the path, or "" if saving fails. On
        // the main thread the path is then cached and, when sharing was requested and the path is
        // non-empty, shared.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                File screenshotDir = new File(AppConfig.screenshotDir);
                if (!screenshotDir.exists()) {
                    // mkdir creates only the last directory level and its result is not checked;
                    // if saving then fails, "" is emitted.
                    screenshotDir.mkdir();
                }
                File screenshotFile = new File(AppConfig.screenshotDir, screenshotFileName);
                if (screenshotFile.exists()) {
                    e.onNext(screenshotFile.getAbsolutePath());
                    return;
                }
                shareBitmap = captureView(shareHeaderLayout);

                // The list capture is stacked under the header, and the footer under that; each
                // merge recycles its two inputs.
                shareBitmap = mergeBitmaps(shareBitmap, ScreenCapture.captureRecyclerView(shareRecyclerView));
                shareBitmap = mergeBitmaps(shareBitmap, captureView(shareFooterLayout));
                boolean success = BitmapUtils.saveBitmap(shareBitmap, screenshotFile, Bitmap.CompressFormat.JPEG);
                if (success) {
                    e.onNext(screenshotFile.getAbsolutePath());
                } else {
                    e.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(String filePath) {
                onImagePath(filePath);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            void onImagePath(String path) {
                loadingDialog.cancel();
                shareImagePath = path;
                // An empty path means saving failed. Nothing is shared, and the empty cached path
                // makes the next click rebuild.
                if (share && !"".equals(shareImagePath)) {
                    ShareManager.share(activity, ShareHelper.createCompleteImageParams(shareImagePath));
                }
            }
        });
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB bitmap, so the view must already
     * have a non-zero width and height.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 合并2个bitmap为一个bitmap
     */
    private Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        // Width is the wider of the two and height is their sum. For example, 1080x400 over
        // 1000x600 gives 1080x1000, with the second bitmap drawn starting at y 400.
        Bitmap mBitmap = Bitmap.createBitmap(Math.max(bitmap1.getWidth(), bitmap2.getWidth()),
                bitmap1.getHeight() + bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
        // Both inputs are recycled, so callers must not use them afterward; createShareImage keeps
        // only the merged result.
        bitmap1.recycle();
        bitmap2.recycle();
        return mBitmap;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits for window focus so the animation starts once the screen is visible; firstFocus
        // limits it to a single run.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            if (headerView != null) {
                headerView.startStarAnimation();
            }
        }
    }

    /**
     * Updates the local vocabulary first, then sends the same action to the server. The
     * subscription is added to disposables so it ends on destroy, and the response triggers no
     * further action.
     */
    private void recordVocab(final String action, final WordTable item) {
        WordRepository.getInstance().updateVocabulary(action, item);
        ForeignersApiService.INSTANCE.vocabAction(action, item.word_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RespData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RespData resp) {
                        onVocabResult(resp);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    void onVocabResult(RespData resp) {
                    }
                });
    }
}
