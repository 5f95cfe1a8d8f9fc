// Replacement for com.zhy:flowlayout-lib (TagFlowLayout), which no registry serves.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.zaldarel.foreigners.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of the adapter's tags. A tap selects the tag (or clears it), at most max_select at
 * a time (any number when -1, the default), then tells the OnTagClickListener. A tag view shows
 * its selection as the checked state it shares with the frame around it.
 */
public class TagFlowLayout extends FlowLayout {
    private final int maxSelect;
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    /**
     * Only this two-argument constructor exists here, so the layout can be built only from XML
     * attributes; the library's TagFlowLayout also has a constructor taking just a Context and one
     * that also takes a default style.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        showAdapter();
    }

    public Set<Integer> getSelectedList() {
        Set<Integer> selected = new HashSet<>();
        if (adapter != null) {
            selected.addAll(adapter.getSelected());
        }
        return selected;
    }

    @SuppressWarnings("unchecked")
    void showAdapter() {
        removeAllViews();
        Set<Integer> selected = adapter.getSelected();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView frame = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            if (tagView.getLayoutParams() != null) {
                frame.setLayoutParams(tagView.getLayoutParams());
            }
            frame.addView(tagView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            frame.setChecked(selected.contains(i));
            final int position = i;
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(frame, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(frame, position, TagFlowLayout.this);
                    }
                }
            });
            addView(frame);
        }
    }

    private void select(TagView frame, int position) {
        Set<Integer> selected = adapter.getSelected();
        if (frame.isChecked()) {
            selected.remove(position);
            frame.setChecked(false);
        } else if (maxSelect == 1) {
            for (int chosen : selected) {
                ((TagView) getChildAt(chosen)).setChecked(false);
            }
            selected.clear();
            selected.add(position);
            frame.setChecked(true);
        } else if (maxSelect < 0 || selected.size() < maxSelect) {
            selected.add(position);
            frame.setChecked(true);
        }
    }

    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            return checked ? mergeDrawableStates(state, CHECKED) : state;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }
}
