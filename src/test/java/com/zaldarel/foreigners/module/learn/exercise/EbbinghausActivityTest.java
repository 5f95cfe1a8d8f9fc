/*
 * Seeds five studied words, reloads the user from the server and builds the review-plan screen. It
 * then flattens each day row's texts into one string and compares the first nine rows against
 * dates derived from today.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.UserTable;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.util.CountDownUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EbbinghausActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * With 19 of the book's 24 words left at 20 a day, tomorrow learns the second list; each list
     * is due 1, 2, 4 and 7 days after the day it is learnt, the latest first on a day.
     */
    @Test
    public void eachListIsDueOneTwoFourAndSevenDaysAfterItIsLearnt() throws Exception {
        AppTestSupport.studied("101", "102", "103", "104", "105");
        // The user is replaced with the server's answer so the screen reads the counts after the
        // five studied words.
        ForeignersApp.user = (UserTable) AppTestSupport.answer(ForeignersApiService.INSTANCE.userInfo());

        Activity plan = Robolectric.buildActivity(EbbinghausActivity.class).setup().get();
        RecyclerView days = plan.findViewById(R.id.recycler_view_list);
        List<String> rows = new ArrayList<>();
        // Starting at 1 skips the list's first child, which the expected rows leave out.
        for (int i = 1; i < days.getChildCount(); i++) {
            rows.add(String.join(" ", AppTestSupport.texts(days.getChildAt(i))));
        }
        // For example, List1 learnt today is due on days 1, 2, 4 and 7, and List2 learnt tomorrow
        // is due on days 2, 3, 5 and 8. So day 2 holds both, List2 first, and day 6 holds none.
        assertEquals(Arrays.asList("今天", day(1) + " List1", day(2) + " List2 List1", day(3) + " List2",
                day(4) + " List1", day(5) + " List2", day(6), day(7) + " List1", day(8) + " List2"), rows.subList(0, 9));
    }

    /**
     * Formats the date the same way the screen does, so the expectations follow the running clock.
     */
    private static String day(int after) {
        return CountDownUtil.formatDate(CountDownUtil.dateAfterDays(after));
    }
}
