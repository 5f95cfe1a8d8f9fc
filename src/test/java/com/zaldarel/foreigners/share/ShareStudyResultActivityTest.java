/*
 * Checks that sharing a day's study result sends that day's numbers and an image to the sharing
 * platform and raises the user's share count on the server. A Robolectric shadow of the SDK's
 * Platform records each share call and then passes it on to the real method. The test saves
 * today's learn record and opens the share screen for that date. It checks the displayed totals,
 * taps the WeChat option and polls until the server's user info reports the share.
 */
package com.zaldarel.foreigners.share;

import static com.zaldarel.foreigners.AppTestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.LearnRecordTable;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.LearnRecordDao;
import com.zaldarel.foreigners.net.ForeignersApiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.sharesdk.framework.Platform;

/**
 * instrumentedPackages makes Robolectric instrument the SDK's Platform class; without it the
 * ShadowPlatform shadow would not apply to that class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareStudyResultActivityTest.ShadowPlatform.class, instrumentedPackages = "cn.sharesdk.framework.Platform")
public class ShareStudyResultActivityTest {

    /** Sees what reaches the share stand-in, which then completes the share. */
    @Implements(Platform.class)
    public static class ShadowPlatform {
        /**
         * Static, so the shadow instance and the test read the same lists. Entry i of shared and
         * entry i of platforms come from the same share call.
         */
        static final List<Platform.ShareParams> shared = new ArrayList<>();
        static final List<String> platforms = new ArrayList<>();

        /**
         * Robolectric injects the Platform being shadowed, which gives the platform name checked
         * later.
         */
        @RealObject
        Platform real;

        @Implementation
        protected void share(Platform.ShareParams params) {
            shared.add(params);
            platforms.add(real.getName());
            // The @Direct reflector runs the original share, skipping this shadow; calling
            // real.share here would reenter the shadow and recurse.
            reflector(PlatformReflector.class, real).share(params);
        }
    }

    /**
     * Binds this interface to Platform, so its methods call Platform's own code rather than the
     * shadow's.
     */
    @ForType(Platform.class)
    interface PlatformReflector {
        @Direct
        void share(Platform.ShareParams params);
    }

    @Test
    public void aDaysResultIsSharedWithItsNumbersAndReportedToTheServer() throws Exception {
        AppTestSupport.signInNewDevice();
        // Same pattern as the record's test_date and the screen's date_key. The share_date check
        // later expects this string with its dashes removed.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Today's result as a test study leaves it: 12 right, 3 wrong, 150 seconds.
        LearnRecordTable record = new LearnRecordTable();
        record.test_date = today;
        record.right_num = 12;
        record.error_num = 3;
        record.study_time = 150;
        LearnRecordDao.saveLearnRecord(record);
        // The save can finish later, so this polls for the record. It gives up after 500 tries of
        // 10 ms, about 5 s, and the test goes on either way.
        for (int i = 0; i < 500 && LearnRecordDao.findLearnRecordByDate(today) == null; i++) {
            Thread.sleep(10);
        }

        // As the rank dialog's share button opens it.
        ShareStudyResultActivity screen = Robolectric.buildActivity(ShareStudyResultActivity.class,
                new Intent(ForeignersApp.appContext, ShareStudyResultActivity.class).putExtra("date_key", today)).setup().get();
        // 12 right plus 3 wrong gives 15 words studied.
        assertEquals("15", ((TextView) screen.findViewById(R.id.study_num)).getText().toString());
        // 150 s is 2.5 minutes and the screen shows "2", so the fraction is not rounded up.
        assertEquals("2", ((TextView) screen.findViewById(R.id.study_duration)).getText().toString());

        // Sharing to WeChat runs through the shadowed Platform.share.
        screen.findViewById(R.id.share_wechat_layout).performClick();
        // Each pass idles the main looper so posted callbacks run. The server is asked only once
        // the shadow has seen a share, and the loop stops on a nonzero count or after about 5 s.
        int shares = 0;
        for (int i = 0; i < 500 && shares == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shares = ShadowPlatform.shared.isEmpty() ? 0
                    : ((UserTable) answer(ForeignersApiService.INSTANCE.userInfo())).stat_detail.share_count;
        }
        // Exactly one share call was made, and it went to the platform named Wechat.
        assertEquals("[Wechat]", ShadowPlatform.platforms.toString());
        Platform.ShareParams params = ShadowPlatform.shared.get(0);
        assertEquals(today.replaceAll("-", ""), params.get("share_date", String.class));
        // The image path points to a file that exists and is not empty.
        assertTrue(new File(params.getImagePath()).length() > 0);
        assertEquals(1, shares);
    }
}
