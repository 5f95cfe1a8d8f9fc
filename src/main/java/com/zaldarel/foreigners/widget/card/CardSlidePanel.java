package com.zaldarel.foreigners.widget.card;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The card stack of the learn, review, test and exercise screens. The top card shows the
 * adapter's item at getShowIndex() with the next cards bound beneath it. An answer sends the top
 * card off the screen, to the right for a direction above 0 and to the left otherwise; when it is
 * gone the listener hears onCardVanish(index, 1 for a right answer, else 0), the cards are bound
 * again from the next index (so items the listener added are picked up) and onShow reports the
 * new top card. A data change starts again at the first item.
 */
public class CardSlidePanel extends FrameLayout {

    private static final int VIEW_COUNT = 3;
    private static final long VANISH_DURATION = 300;

    /** Top card first; a card flying out is no longer in the list. */
    private final List<View> cards = new ArrayList<>();
    private CardAdapter adapter;
    private CardSwitchListener cardSwitchListener;
    private int showIndex;

    public CardSlidePanel(Context context) {
        super(context);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(CardAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showFrom(0);
            }
        });
        showFrom(0);
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    public View getShowView() {
        return cards.isEmpty() ? null : cards.get(0);
    }

    public int getShowIndex() {
        return showIndex;
    }

    private void showFrom(int index) {
        showIndex = index;
        if (cards.isEmpty() && adapter.getCount() > 0) {
            for (int i = 0; i < VIEW_COUNT; i++) {
                View card = LayoutInflater.from(getContext()).inflate(adapter.getLayoutResId(), this, false);
                cards.add(card);
                // The top card is the last child, drawn over the others.
                addView(card, 0);
            }
        }
        bindCards();
        notifyShow();
    }

    private void bindCards() {
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            if (showIndex + i < adapter.getCount()) {
                adapter.bindView(card, showIndex + i);
                card.setVisibility(VISIBLE);
            } else {
                card.setVisibility(INVISIBLE);
            }
        }
    }

    private void notifyShow() {
        if (cardSwitchListener != null && !cards.isEmpty() && showIndex < adapter.getCount()) {
            cardSwitchListener.onShow(showIndex, cards.get(0));
        }
    }

    /**
     * Sends the top card out. Nothing happens when no card is showing.
     */
    public void handleAnswer(int direction, boolean isRight) {
        if (adapter == null || cards.isEmpty() || showIndex >= adapter.getCount()) {
            return;
        }
        final View card = cards.remove(0);
        final int index = showIndex++;
        final int type = isRight ? 1 : 0;
        int sign = direction > 0 ? 1 : -1;
        card.animate().translationX(sign * getWidth()).rotation(sign * 15).alpha(0)
                .setDuration(VANISH_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                card.setTranslationX(0);
                card.setRotation(0);
                card.setAlpha(1);
                removeView(card);
                addView(card, 0);
                cards.add(card);
                if (cardSwitchListener != null) {
                    cardSwitchListener.onCardVanish(index, type);
                }
                bindCards();
                notifyShow();
            }
        });
    }

    public void animateCard(int direction, boolean isRight) {
        handleAnswer(direction, isRight);
    }

    public void slideOutCard(int direction, boolean isRight) {
        handleAnswer(direction, isRight);
    }

    /**
     * The screens give these events their own names. onShow(index, card) reports a new top card;
     * onCardVanish(index, type) a card that left, type 1 when it was answered right. Each passes
     * down the chain of other names until a screen's override takes it.
     */
    public interface CardSwitchListener {

        default void onShow(int index, View card) {
            onCardSwitched(index, card);
        }

        default void onCardSwitched(int index, View card) {
            onCardShow(index, card);
        }

        default void onCardShow(int index, View card) {
        }

        default void onCardVanish(int index, int type) {
            onCardVanished(index, type);
        }

        default void onCardVanished(int index, int type) {
            onCardDismissed(index, type);
        }

        default void onCardDismissed(int index, int type) {
            onCardRemoved(index, type);
        }

        default void onCardRemoved(int index, int type) {
            onCardRestored(index, type);
        }

        default void onCardRestored(int index, int type) {
            onCardRelease(index, type);
        }

        default void onCardRelease(int index, int type) {
            onCardDrag(index, type);
        }

        default void onCardDrag(int index, int type) {
        }
    }
}
