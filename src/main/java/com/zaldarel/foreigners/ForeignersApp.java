package com.zaldarel.foreigners;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.data.db.AppDatabase;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.util.ForegroundWatcher;
import com.zaldarel.foreigners.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The application: opens the database, loads the signed-in user, holds the application context
 * and counts the study time while the app is in the foreground.
 *
 * It also keeps the daily free quotas of a user without VIP: assist and word videos
 * (WORD_ASSIST_VIDEO_NUM_KEY), mouth videos (WORD_MOUTH_VIDEO_NUM_KEY), explain videos
 * (WORD_EXPLAIN_VIDEO_NUM_KEY) and read-aloud scores (WORD_READING_NUM_KEY), 5 of each a day unless
 * a reward adds more. A word opened with the quota stays open for the rest of the day without
 * using it again. VIP users, and videos of words not charged for, are not counted.
 */
public class ForeignersApp extends Application {

    public static ForeignersApp instance;

    public static Context app;

    public static Context appContext;

    public static Context context;

    /**
     * The current user, or null while nobody is signed in.
     */
    public static UserTable user;

    private static final int DAILY_FREE_NUM = 5;

    private static final String VIDEO_NUM_KEY = "WORD_ASSIST_VIDEO_NUM_KEY";
    private static final String MOUTH_NUM_KEY = "WORD_MOUTH_VIDEO_NUM_KEY";
    private static final String EXPLAIN_NUM_KEY = "WORD_EXPLAIN_VIDEO_NUM_KEY";
    private static final String READING_NUM_KEY = "WORD_READING_NUM_KEY";

    /**
     * When the app last came to the foreground; 0 while it is in the background.
     */
    private long studyStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app = appContext = context = this;

        FlowManager.init(new AppDatabase(this));
        FlowManager.c(AppDatabase.class).getWritableDatabase();
        user = UserDao.loadUser();

        FileDownloader.setup(this);
        new ForegroundWatcher().register(this, new ForegroundWatcher.ForegroundListener() {
            @Override
            public void onForeground() {
                studyStartTime = System.currentTimeMillis();
            }

            @Override
            public void onBackground() {
                saveStudyTime();
            }
        });
    }

    public long getStudyStartTime() {
        return studyStartTime;
    }

    /**
     * Adds the seconds spent in the foreground to today's learn record, if there is one, and sends
     * them to the server for the signed-in user (answers and failures are ignored).
     */
    private void saveStudyTime() {
        LearnRecordTable record = LearnRecordDao.findLearnRecordByDate(today());
        if (record != null && studyStartTime > 0) {
            record.study_time += (int) ((System.currentTimeMillis() - studyStartTime) / 1000);
            LearnRecordDao.updateStudyTime(record);
        }
        if (user != null && studyStartTime > 0) {
            ForeignersApiService.INSTANCE.updateDuration((System.currentTimeMillis() - studyStartTime) / 1000)
                    .subscribe(resp -> { }, error -> { });
        }
        studyStartTime = 0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static boolean isVip() {
        return user != null && user.vip;
    }

    /**
     * The quotas and opened words belong to one day; the first look on a new day starts afresh.
     */
    private static int freeNum(String numKey) {
        String today = today();
        if (!today.equals(PreferenceUtil.get(appContext, "FREE_QUOTA_DATE", ""))) {
            PreferenceUtil.put(appContext, "FREE_QUOTA_DATE", today);
            for (String key : new String[]{VIDEO_NUM_KEY, MOUTH_NUM_KEY, EXPLAIN_NUM_KEY, READING_NUM_KEY}) {
                PreferenceUtil.put(appContext, key, DAILY_FREE_NUM);
                PreferenceUtil.put(appContext, key + "_WORDS", ",");
            }
        }
        return (int) PreferenceUtil.get(appContext, numKey, DAILY_FREE_NUM);
    }

    private static boolean isOpened(WordTable word, String numKey) {
        freeNum(numKey);
        return word != null && ((String) PreferenceUtil.get(appContext, numKey + "_WORDS", ",")).contains("," + word.word_id + ",");
    }

    /**
     * True when the word is already open today, or opens it with one of the free views left.
     */
    private static boolean openWithQuota(WordTable word, String numKey) {
        if (word == null) {
            return false;
        }
        if (isOpened(word, numKey)) {
            return true;
        }
        int num = freeNum(numKey);
        if (num <= 0) {
            return false;
        }
        PreferenceUtil.put(appContext, numKey, num - 1);
        PreferenceUtil.put(appContext, numKey + "_WORDS", PreferenceUtil.get(appContext, numKey + "_WORDS", ",") + word.word_id + ",");
        return true;
    }

    private static boolean isCharged(WordTable word) {
        return word != null && "yes".equals(word.charge);
    }

    public static boolean canPlayAssistVideo(WordTable word) {
        return isVip() || !isCharged(word) || openWithQuota(word, VIDEO_NUM_KEY);
    }

    public static boolean canPlayMouthVideo(WordTable word) {
        return isVip() || !isCharged(word) || openWithQuota(word, MOUTH_NUM_KEY);
    }

    /**
     * A charged word for a user without VIP: true when its video is open today or one of the free
     * views opens it.
     */
    public static boolean isFreeWord(WordTable word) {
        return openWithQuota(word, VIDEO_NUM_KEY);
    }

    /**
     * Whether the word's video was already opened today.
     */
    public static boolean isWordWatched(WordTable word) {
        return isOpened(word, VIDEO_NUM_KEY) || isOpened(word, MOUTH_NUM_KEY);
    }

    /**
     * The explain video of the word may be played and downloaded: VIP, or open today, or one of
     * the free explain views opens it.
     */
    public static boolean isWordDownloaded(WordTable word) {
        return isVip() || openWithQuota(word, EXPLAIN_NUM_KEY);
    }

    /**
     * Read-aloud scoring of the word: VIP, or open today, or one of the free scores opens it.
     */
    public static boolean isWordUnlocked(WordTable word) {
        return isVip() || openWithQuota(word, READING_NUM_KEY);
    }

    public static int getFreeNum() {
        return freeNum(VIDEO_NUM_KEY);
    }

    public static int getMouthFreeNum() {
        return freeNum(MOUTH_NUM_KEY);
    }

    public static int getFreeTimes() {
        return freeNum(EXPLAIN_NUM_KEY);
    }

    public static int getFreeScoreCount() {
        return freeNum(READING_NUM_KEY);
    }
}
