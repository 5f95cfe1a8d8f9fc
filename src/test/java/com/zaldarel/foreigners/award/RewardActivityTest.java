/*
 * Opening RewardActivity grants three more of each free count: both go from 5 to 8, and the
 * reading-score label shows "+3". The account is made three days old against a two-day threshold,
 * so the double-reward button appears. With no ad available, clicking it changes neither the label
 * nor the count.
 */
package com.zaldarel.foreigners.award;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    @Test
    public void openingGrantsThreeMoreOfEachAndTheDoubleRewardFindsNoAd() throws Exception {
        // Today's free views as the video screens see them (5 each).
        assertEquals(5, ForeignersApp.getFreeNum());
        // A fresh user created three days ago, one day past the threshold set just below.
        ForeignersApp.user = new UserTable();
        ForeignersApp.user.ctime_ts = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        // The double reward is offered to accounts older than this many days.
        PreferenceUtil.put(ForeignersApp.appContext, "TEST_HEART_DAY_KEY", 2);
        // setup() runs the activity through create, start and resume, and the grant happens during
        // those steps.
        RewardActivity reward = Robolectric.buildActivity(RewardActivity.class,
                new Intent(ForeignersApp.appContext, RewardActivity.class)).setup().get();

        // The label for the reading-score grant, as set when the activity opens.
        assertEquals("跟读评分+3", ((TextView) reward.findViewById(R.id.reward_reading)).getText().toString());
        assertEquals(8, ForeignersApp.getFreeNum());
        assertEquals(8, ForeignersApp.getFreeScoreCount());

        // No ad network answers: nothing more is granted and the offer stays for another try.
        View doubleReward = reward.findViewById(R.id.reward_double);
        assertEquals(View.VISIBLE, doubleReward.getVisibility());
        doubleReward.performClick();
        // Runs whatever the click posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跟读评分+3", ((TextView) reward.findViewById(R.id.reward_reading)).getText().toString());
        assertEquals(8, ForeignersApp.getFreeNum());
        assertEquals(View.VISIBLE, doubleReward.getVisibility());
    }
}
