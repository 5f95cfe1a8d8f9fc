package com.zaldarel.foreigners.widget.card;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Supplies the cards of a CardSlidePanel: every card is inflated from one layout and bound to the
 * item at its index. Subclasses give the count as getCount or getItemCount and the layout as
 * getLayoutResId or getLayoutId; the panel asks for getCount and getLayoutResId.
 */
public abstract class CardAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public int getCount() {
        return getItemCount();
    }

    public int getItemCount() {
        return 0;
    }

    public int getLayoutResId() {
        return getLayoutId();
    }

    public int getLayoutId() {
        return 0;
    }

    public abstract Object getItem(int index);

    /**
     * Binds the item at index to a card inflated from getLayoutResId(). The same card view is
     * bound again to other indices as the stack moves on.
     */
    public abstract void bindView(View view, int index);

    void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /**
     * Tells the panel that the items were replaced: it shows them again from the first one.
     */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
