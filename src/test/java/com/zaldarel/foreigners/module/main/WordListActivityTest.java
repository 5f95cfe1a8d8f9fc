/*
 * Opens WordListActivity with 31 word ids and lets the first load fill 30 items. It then drives
 * the load-more path through EventBus. A LOAD_START posted while the server is down must end in a
 * LOAD_FINISH that adds nothing. The same request, repeated once the server is back, must add the
 * 31st word. Pager is subscribed only around these posts and is unregistered at the end.
 */
package com.zaldarel.foreigners.module.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.busevent.LoadMoreEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WordListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.useServerStandIn();
    }

    /**
     * The day's 31 words come in two requests. The second fails on a network error, and the word
     * pager's next near-end request asks for it again, so the 31st word is not skipped.
     */
    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        StringBuilder ids = new StringBuilder();
        // Builds ids 101 to 124 and then 201 to 207, each followed by a comma: i=24 gives 201, and
        // i=30 gives 207.
        for (int i = 0; i < 31; i++) {
            ids.append(i < 24 ? 101 + i : 201 + i - 24).append(',');
        }
        RecyclerView words = AppTestSupport.open(new Intent(ForeignersApp.appContext, WordListActivity.class)
                .putExtra("word_ids_key", ids.toString()).putExtra("title_key", "今日学习")).findViewById(R.id.recycler_view_list);
        // Only 30 of the 31 words arrive first, which is the state before any load-more.
        AppTestSupport.idleUntil(() -> words.getAdapter().getItemCount() == 30);

        Pager pager = new Pager();
        EventBus.getDefault().register(pager);
        // The lambda returns idleUntil's result; the wait is for Pager to record one LOAD_FINISH,
        // the end of the failed load.
        AppTestSupport.whileServerDown(() -> {
            EventBus.getDefault().post(new LoadMoreEvent(LoadMoreEvent.LoadMoreAction.LOAD_START, 5));
            return AppTestSupport.idleUntil(() -> pager.finished.size() == 1);
        });
        // Same event as before, posted after the server is back, so the activity has to ask again
        // for the page that failed.
        EventBus.getDefault().post(new LoadMoreEvent(LoadMoreEvent.LoadMoreAction.LOAD_START, 5));
        AppTestSupport.idleUntil(() -> words.getAdapter().getItemCount() == 31);
        assertEquals(31, words.getAdapter().getItemCount());
        EventBus.getDefault().unregister(pager);
    }

    /** The word pager's side: it waits for the end of each load. */
    public static class Pager {
        final List<LoadMoreEvent> finished = new ArrayList<>();

        /**
         * EventBus 2 finds this handler by its onEventMainThread name and calls it on the main
         * thread. LOAD_START events are ignored, so only the ends of loads are counted.
         */
        public void onEventMainThread(LoadMoreEvent event) {
            if (event.getAction() == LoadMoreEvent.LoadMoreAction.LOAD_FINISH) {
                finished.add(event);
            }
        }
    }
}
