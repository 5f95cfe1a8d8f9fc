package com.zaldarel.foreigners;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.db.AppDatabase;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.util.ForegroundWatcher;

/**
 * The application: opens the database, loads the signed-in user and holds the application
 * context.
 */
public class ForeignersApp extends Application {

    public static ForeignersApp instance;

    public static Context app;

    public static Context appContext;

    public static Context context;

    public static Context a;

    /**
     * The current user, or null while nobody is signed in.
     */
    public static UserTable user;

    /**
     * When the app last came to the foreground; the study duration counts from it.
     */
    private long studyStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app = appContext = context = a = this;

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
            }
        });
    }

    public long getStudyStartTime() {
        return studyStartTime;
    }
}
