/*
 * Signs in a new device and then with QQ, and opens the Mine tab's settings. It checks one switch
 * write, the feedback and privacy pages, and signing out. Sign-out is checked against state set up
 * earlier. The cookie jar must hold cookies for the base URL before it. After it, the stored user,
 * the course, the in-memory user and the cookies must all be gone, the sign-in screen must have
 * started and settings must be finishing. Thread.sleep calls keep taps more than 600 ms apart.
 */
package com.zaldarel.foreigners.module.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Switch;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.source.database.CourseDao;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.module.web.WebViewActivity;
import com.zaldarel.foreigners.net.http.OKHttpFactory;
import com.zaldarel.foreigners.util.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * Mine tab, settings: the switches are kept in the settings, feedback and privacy open in the
     * web page, and signing out empties the local tables, clears the cookies and opens sign-in.
     * The user is signed in with QQ as set-up: the sign-in screen cannot finish here (SignInTest).
     */
    @Test
    public void settingsKeepTheSwitchesAndSignOutWipesTheDevice() throws Exception {
        AppTestSupport.signInNewDevice();
        // The QQ account's uid is what the settings screen shows as the user id.
        String uid = AppTestSupport.signInWithQq().uid;
        Activity main = AppTestSupport.home();
        main.findViewById(R.id.mineTag).performClick();
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.ll_profile_setting) != null);
        main.findViewById(R.id.ll_profile_setting).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, AppTestSupport.nextStarted(main)).setup().get();
        assertTrue(AppTestSupport.texts(more.getWindow().getDecorView()).contains("用户id：" + uid));

        ((Switch) more.findViewById(R.id.answer_right_sound_switch)).setChecked(false);
        // Only the switch that was turned off changes. auto_play_sentence_switch reads true even
        // if it was never saved, since true is the fallback passed to get.
        assertFalse((boolean) PreferenceUtil.get(ForeignersApp.context, "answer_right_sound_switch", true));
        assertTrue((boolean) PreferenceUtil.get(ForeignersApp.context, "auto_play_sentence_switch", true));

        more.findViewById(R.id.ll_more_feed_back).performClick();
        Intent feedback = shadowOf(more).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, feedback).setup().get();
        assertTrue(AppTestSupport.texts(page.getWindow().getDecorView()).contains("反馈"));
        // The feedback page loads the help page with a query string after the question mark.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.progress_webview)).getLastLoadedUrl()
                .startsWith("http://api.app.example/user/help.html?"));
        // The screen drops a second tap within 600 ms.
        Thread.sleep(700);
        more.findViewById(R.id.rl_privacy_policy).performClick();
        assertEquals("隐私政策", shadowOf(more).getNextStartedActivity().getStringExtra("title"));

        HttpUrl server = HttpUrl.parse(System.getProperty("foreigners.baseUrl"));
        // Cookies exist before sign-out, so the empty check after it shows that sign-out cleared
        // them.
        assertFalse(OKHttpFactory.INSTANCE.getCookieJar().loadForRequest(server).isEmpty());
        // The same 700 ms gap as before, so the sign-out tap is not dropped.
        Thread.sleep(700);
        more.findViewById(R.id.log_out).performClick();
        // Tapping this view of the latest dialog performs the sign-out checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_image_one).performClick();
        assertNull(UserDao.loadUser());
        assertNull(CourseDao.loadCourse());
        assertNull(ForeignersApp.user);
        assertTrue(OKHttpFactory.INSTANCE.getCookieJar().loadForRequest(server).isEmpty());
        // Sign-out starts LoginActivity and finishes the settings screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        assertTrue(more.isFinishing());
    }
}
