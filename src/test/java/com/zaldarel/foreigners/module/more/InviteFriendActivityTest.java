/*
 * Checks the invitation code flow with two accounts on one test device. It signs in an inviter,
 * keeps its device id and deletes its local user, then signs in a friend. On the friend's screen
 * an unknown code fails first, then the friend's own code, and the inviter's code succeeds. After
 * that, both the in-memory and the stored user carry inviter_code. Last, it restores the inviter's
 * device, clears cookies, binds again and sets ForeignersApp.user, and the invite page must then
 * list the friend.
 */
package com.zaldarel.foreigners.module.more;

import static com.zaldarel.foreigners.AppTestSupport.answer;
import static com.zaldarel.foreigners.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.source.database.UserDao;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.http.OKHttpFactory;
import com.zaldarel.foreigners.util.PreferenceUtil;
import com.zaldarel.foreigners.util.StackBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;


/**
 * App classes are not instrumented by default, so the StackBlur class is listed here for the
 * shadow below to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InviteFriendActivityTest.ShadowStackBlur.class,
        instrumentedPackages = "com.zaldarel.foreigners.util.StackBlur")
public class InviteFriendActivityTest {

    /**
     * Robolectric's bitmaps keep no pixels for a scaled copy (the overlay's background), so the
     * blur of it is left out here.
     */
    @Implements(StackBlur.class)
    public static class ShadowStackBlur {
        /**
         * Returns the input bitmap as it is, ignoring the radius and the reuse flag.
         */
        @Implementation
        protected static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
            return source;
        }
    }

    /**
     * Resetting the toasts first means a wait on getTextOfLatestToast() != null sees only the
     * toast from this entry.
     */
    private static void enterCode(InputInvitationCodeActivity screen, String code) throws Exception {
        ShadowToast.reset();
        ((TextView) screen.findViewById(R.id.invitation_code)).setText(code);
        screen.findViewById(R.id.title_view_right_tv).performClick();
    }

    @Test
    public void anAcceptedCodeIsSavedToTheUserAndTheInviterListsTheFriend() throws Exception {
        UserTable inviter = AppTestSupport.signInNewDevice();
        // Kept so the inviter's device id can be put back once the friend has signed in on the
        // same device.
        String inviterDevice = (String) PreferenceUtil.get(ForeignersApp.appContext, "device_uuid", "");
        // Removes the inviter's local record before the friend signs in.
        UserDao.deleteUser(inviter);
        UserTable friend = AppTestSupport.signInNewDevice();

        // The friend enters codes from the Mine tab.
        InputInvitationCodeActivity input = Robolectric.buildActivity(InputInvitationCodeActivity.class,
                new Intent(ForeignersApp.appContext, InputInvitationCodeActivity.class)).setup().get();
        enterCode(input, "F0");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        enterCode(input, friend.invite_code);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不能使用自己的邀请码", ShadowToast.getTextOfLatestToast());
        // Neither rejected code sets the flag on the friend.
        assertFalse(ForeignersApp.user.inviter_code);

        enterCode(input, inviter.invite_code);
        // Waits until the flag is set both in memory and in the stored user.
        idleUntil(() -> ForeignersApp.user.inviter_code && UserDao.loadUser().inviter_code);
        assertEquals(View.VISIBLE, input.findViewById(R.id.get_vip_view).getVisibility());
        assertTrue(ForeignersApp.user.inviter_code);
        assertEquals(friend.uid, UserDao.loadUser().uid);
        assertTrue(UserDao.loadUser().inviter_code);

        // The inviter's invite page lists the friend.
        PreferenceUtil.put(ForeignersApp.appContext, "device_uuid", inviterDevice);
        OKHttpFactory.INSTANCE.clearCookie();
        answer(ForeignersApiService.INSTANCE.bindDevice());
        ForeignersApp.user = inviter;
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class,
                new Intent(ForeignersApp.appContext, InviteFriendActivity.class)).setup().get();
        LinearLayout list = invite.findViewById(R.id.invite_friend_list_layout);
        // Exactly one row, the friend's, once the list has loaded.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(friend.name, ((TextView) list.getChildAt(0).findViewById(R.id.item_user_name)).getText().toString());
        assertEquals("他的邀请码：" + inviter.invite_code,
                ((TextView) invite.findViewById(R.id.my_invite_code)).getText().toString());
    }
}
