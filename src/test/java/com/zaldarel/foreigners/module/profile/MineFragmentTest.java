/*
 * Checks the Mine tab for a device user who is not signed in and has studied sixteen words. The
 * test seeds the words, opens Home, switches to the tab, waits for its views and reads every text
 * under the window root. It then taps each row and compares the next started activity with the
 * expected screen. It also opens the rank popup and the full-data section, and finally compares
 * the rank with that of a user on a new device.
 */
package com.zaldarel.foreigners.module.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.module.learn.VideoActivity;
import com.zaldarel.foreigners.module.login.LoginActivity;
import com.zaldarel.foreigners.module.more.ContactUsActivity;
import com.zaldarel.foreigners.module.more.InviteFriendActivity;
import com.zaldarel.foreigners.module.more.MoreActivity;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.widget.RankIntroducePopupWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The Mine tab of the device's user (not signed in, no VIP) who has learnt 16 words: the rank
     * they reached and their place among the users, which a user of a new device with no words
     * is behind; its rows open their screens, the rank opens its popup and the full data unfolds.
     */
    @Test
    public void theMineTabShowsTheUserAndEachRowOpensItsScreen() throws Exception {
        // Word ids 101 to 116, sixteen in all.
        String[] learnt = new String[16];
        for (int i = 0; i < learnt.length; i++) {
            learnt[i] = String.valueOf(101 + i);
        }
        AppTestSupport.studied(learnt);
        Activity main = AppTestSupport.home();
        main.findViewById(R.id.mineTag).performClick();
        // The tab's views exist only after the click is handled, so this waits for the buy button.
        AppTestSupport.idleUntil(() -> main.findViewById(R.id.buy_vip_btn) != null);
        View mine = main.findViewById(R.id.root_view).getRootView();
        // The place is read from the loaded user, so the expected text follows whatever the server
        // reports.
        int place = ForeignersApp.user.stat_detail.user_rank;
        assertTrue(AppTestSupport.texts(mine).containsAll(Arrays.asList("点击登录", "开通会员", "查看完整数据",
                "段位：青铜Ⅱ", "排名：" + place)));

        // rows and screens are matched by index; getNextStartedActivity removes the intent it
        // returns, so each check sees only the start caused by its own click.
        List<Integer> rows = Arrays.asList(R.id.tv_user_name, R.id.ll_profile_setting, R.id.ll_more_contact_us,
                R.id.ll_profile_invite_friend, R.id.ll_input_invite_code, R.id.introduce_video, R.id.ll_buy_vip);
        List<Class<?>> screens = Arrays.asList(LoginActivity.class, MoreActivity.class, ContactUsActivity.class,
                InviteFriendActivity.class, LoginActivity.class, VideoActivity.class, BuyVipActivity.class);
        for (int i = 0; i < rows.size(); i++) {
            main.findViewById(rows.get(i)).performClick();
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        main.findViewById(R.id.segment_rank).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof RankIntroducePopupWindow);
        main.findViewById(R.id.complete_data_layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_study_info_more_layout).getVisibility());
        assertTrue(AppTestSupport.texts(mine).contains("收起"));
        UserTable newcomer = AppTestSupport.signInNewDevice();
        assertEquals("青铜Ⅰ", newcomer.stat_detail.segment_rank);
        // A larger rank number is a later place, so the user with no words is behind.
        assertTrue(newcomer.stat_detail.user_rank > place);
    }
}
