/*
 * Drives CardSlidePanel with an adapter over a list of words and a switch listener that logs each
 * shown and dismissed card into one string. It checks that an adapter set while empty shows the
 * first card once the words arrive and are notified. An answer dismisses the card only when the
 * card's animation ends, and the next index is then shown. On a wrong answer (type 0) the listener
 * reinserts the word after the current one, so the list grows and the panel still walks it in
 * order. The last card's dismissal shows no further card.
 */
package com.zaldarel.foreigners.widget.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardSlidePanelTest {

    /**
     * Shared by the adapter and the listener; the listener's inserts during a dismissal change
     * what the adapter reports.
     */
    private final List<String> words = new ArrayList<>();
    private final StringBuilder events = new StringBuilder();

    /** Named like the review and exercise adapters: getItemCount and getLayoutId. */
    private final CardAdapter adapter = new CardAdapter() {
        @Override
        public int getItemCount() {
            // Read live, so words added after setAdapter and inside onCardDismissed are counted.
            return words.size();
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_indicator_title;
        }

        @Override
        public Object getItem(int index) {
            return words.get(index);
        }

        @Override
        public void bindView(View view, int index) {
            ((TextView) view.findViewById(R.id.name)).setText(words.get(index));
            // The tag lets the listener and the assertions identify which word a card shows.
            view.setTag(words.get(index));
        }
    };

    @Test
    public void anAnswerSendsTheCardOutAndShowsTheNextOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CardSlidePanel panel = new CardSlidePanel(activity);
        activity.setContentView(panel);
        // The test screen's names for the two events.
        panel.setCardSwitchListener(new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onCardSwitched(int index, View card) {
                events.append("show ").append(index).append(' ').append(card.getTag()).append(';');
            }

            @Override
            public void onCardDismissed(int index, int type) {
                events.append("out ").append(index).append(' ').append(type).append(';');
                // A wrong answer puts the word back right after it, as the exercise session does.
                if (type == 0) {
                    // At index 1 the list apple, bread, chair becomes apple, bread, bread, chair,
                    // so index 2 shows bread again, as the wrong-answer check expects.
                    words.add(index + 1, words.get(index));
                }
            }
        });
        // As the screens do: the adapter is set empty, the words come later.
        panel.setAdapter(adapter);
        words.addAll(Arrays.asList("apple", "bread", "chair"));
        // The notify after filling the list is what shows card 0.
        adapter.notifyDataSetChanged();
        assertEquals("show 0 apple;", events.toString());

        // A true answer is logged as dismissal type 1; handleAnswer(-1, false) below is logged as
        // type 0.
        panel.handleAnswer(1, true);
        assertEquals("the card leaves only when its animation ends", "show 0 apple;", events.toString());
        idle();
        assertEquals("show 0 apple;out 0 1;show 1 bread;", events.toString());
        // The panel's show index and its shown view have both moved to the second word.
        assertEquals(1, panel.getShowIndex());
        assertEquals("bread", panel.getShowView().getTag());

        events.setLength(0);
        panel.handleAnswer(-1, false);
        idle();
        assertEquals("out 1 0;show 2 bread;", events.toString());

        events.setLength(0);
        panel.handleAnswer(1, true);
        idle();
        panel.handleAnswer(1, true);
        idle();
        // After the insert the list holds four words, so chair at index 3 is the last card and no
        // show follows its dismissal.
        assertEquals("no card after the last one", "out 2 1;show 3 chair;out 3 1;", events.toString());
    }

    private static void idle() {
        // One second of looper time lets a card's animation finish; without idling, the dismissal
        // is not reported yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
