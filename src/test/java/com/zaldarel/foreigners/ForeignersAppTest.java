/*
 * Checks ForeignersApp's daily quota of free assist-video views. A non-VIP user gets five new
 * charged words a day. Rewatching a word already watched today and playing an uncharged word use
 * none of the quota. Moving the stored quota date back makes the next check start a fresh day. A
 * VIP user has every charged word unlocked. Both tests replace the static ForeignersApp.user, so
 * each one sets it before calling anything.
 */
package com.zaldarel.foreigners;

import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForeignersAppTest {

    /**
     * Builds a word with charge "yes", the case the quota counts; calls differ only by id.
     */
    private static WordTable charged(String id) {
        WordTable word = new WordTable();
        word.word_id = id;
        word.charge = "yes";
        return word;
    }

    @Test
    public void freeVideoViewsRunOutForAUserWithoutVipAndComeBackNextDay() {
        ForeignersApp.user = new UserTable();
        // Five distinct words, w1 to w5, are each allowed and use up the five free views.
        for (int i = 1; i <= 5; i++) {
            assertTrue(ForeignersApp.canPlayAssistVideo(charged("w" + i)));
        }
        assertEquals(0, ForeignersApp.getFreeNum());
        // A sixth new word is refused once the count has reached 0.
        assertFalse(ForeignersApp.canPlayAssistVideo(charged("w6")));
        assertTrue(ForeignersApp.isWordWatched(charged("w3")));
        // w3 was watched today, so it plays again even with no views left.
        assertTrue(ForeignersApp.canPlayAssistVideo(charged("w3")));
        WordTable uncharged = charged("w7");
        uncharged.charge = "no";
        assertTrue(ForeignersApp.canPlayAssistVideo(uncharged));
        assertEquals(5, ForeignersApp.getFreeScoreCount());

        // A stored quota date in the past makes the next check treat today as a new day: w3 is no
        // longer watched and the count is back to 5.
        PreferenceUtil.put(ForeignersApp.appContext, "FREE_QUOTA_DATE", "2000-01-01");
        assertFalse(ForeignersApp.isWordWatched(charged("w3")));
        assertEquals(5, ForeignersApp.getFreeNum());
    }

    @Test
    public void vipPlaysEverythingWithoutUsingTheQuota() {
        ForeignersApp.user = new UserTable();
        ForeignersApp.user.vip = true;
        assertTrue(ForeignersApp.isWordUnlocked(charged("w1")));
        assertTrue(ForeignersApp.isWordDownloaded(charged("w2")));
        assertEquals(5, ForeignersApp.getFreeTimes());
        assertEquals(5, ForeignersApp.getFreeScoreCount());
    }
}
