/*
 * Signs in a new device and checks three help screens against what the server answers: the
 * question list, the second question's detail with its answers, and the hot comments. The texts
 * helper waits for a RecyclerView to lay out children. It then reads one TextView id from each
 * child, so it sees only the rows on screen, not the whole adapter.
 */
package com.zaldarel.foreigners.module.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonProblemActivityTest {

    /**
     * Polls at most 500 times, 10 ms apart, idling the main looper until the list has a child; if
     * none appear, it returns an empty list. Every child must hold a TextView with the given id.
     */
    private static List<String> texts(RecyclerView list, int id) throws Exception {
        for (int i = 0; i < 500 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    @Test
    public void theQuestionsAndCommentsOfTheServerAreListed() throws Exception {
        AppTestSupport.signInNewDevice();
        CommonProblemActivity problems = Robolectric.buildActivity(CommonProblemActivity.class,
                new Intent(ForeignersApp.appContext, CommonProblemActivity.class)).setup().get();
        RecyclerView questions = problems.findViewById(R.id.recycler_view_list);
        assertEquals("[如何更换学习的词书？, 学习记录会丢失吗？, 每日学习提醒不响怎么办？]",
                texts(questions, R.id.problem_title).toString());

        // Child 1 is the second question; its tap starts the detail screen, whose intent is built
        // into an activity below.
        questions.getChildAt(1).performClick();
        Intent detailIntent = shadowOf(problems).getNextStartedActivity();
        CommonProblemDetailActivity detail = Robolectric.buildActivity(CommonProblemDetailActivity.class, detailIntent)
                .setup().get();
        assertEquals("学习记录会丢失吗？", ((TextView) detail.findViewById(R.id.common_problem_title)).getText().toString());
        assertEquals("[登录后学习记录会同步到服务器。, 更换手机后登录同一账号即可恢复。]",
                texts(detail.findViewById(R.id.recycler_view_list), R.id.problem_content).toString());

        HotCommentActivity comments = Robolectric.buildActivity(HotCommentActivity.class,
                new Intent(ForeignersApp.appContext, HotCommentActivity.class)).setup().get();
        RecyclerView commentList = comments.findViewById(R.id.recycler_view_list);
        List<String> names = texts(commentList, R.id.user_name);
        // The item count comes from the adapter, because texts reads only the rows that are laid
        // out.
        assertEquals(6, commentList.getAdapter().getItemCount());
        assertEquals("小明", names.get(0));
        assertEquals("每天背二十个单词，坚持了一个月！", texts(commentList, R.id.comment).get(0));
    }
}
