package com.zaldarel.foreigners.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.module.profile.ProfessionalActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * A new device: the launcher's splash goes on to MainActivity, whose first run binds the
     * device and saves the server's new user with the book it starts on, shows that book and the
     * recommended courses on the Home tab, and opens the profession picker for a user who has not
     * studied yet.
     */
    @Test
    public void aNewDeviceStartsOnTheHomeTabWithItsBookAndTheRecommendedCourses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = AppTestSupport.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(ProfessionalActivity.class.getName(),
                AppTestSupport.nextStarted(main).getComponent().getClassName());
        assertEquals("1", UserDao.loadUser().last_course.course_id);
        View home = main.getWindow().getDecorView();
        AppTestSupport.idleUntil(() -> AppTestSupport.texts(home).contains("零基础说英语"));
        assertTrue(AppTestSupport.texts(home).toString(), AppTestSupport.texts(home).containsAll(Arrays.asList(
                "小学核心词汇", "学习进度：0/24词", "开始学单词", "零基础说英语", "首页", "视频", "我的")));
    }
}
