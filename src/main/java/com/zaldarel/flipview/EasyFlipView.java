package com.zaldarel.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card with two sides: its first child is the back, its second the front, which shows first.
 * flip() turns the card over around its vertical axis; the listener hears the new side
 * when the turn has finished. setCurrentFlipState shows a side at once and tells no one.
 */
public class EasyFlipView extends FrameLayout {

    private static final long FLIP_DURATION = 400;

    public enum FlipState {FRONT_SIDE, BACK_SIDE}

    public interface OnFlipListener {
        void onFlipped(FlipState state);
    }

    private FlipState flipState = FlipState.FRONT_SIDE;
    private boolean flipping;
    private OnFlipListener flipListener;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide(flipState);
    }

    public void setmFlipListener(OnFlipListener listener) {
        flipListener = listener;
    }

    public FlipState getCurrentFlipState() {
        return flipState;
    }

    public boolean isFrontSide() {
        return flipState == FlipState.FRONT_SIDE;
    }

    /** Whether the back shows. */
    public boolean isFlipped() {
        return flipState == FlipState.BACK_SIDE;
    }

    public void setCurrentFlipState(FlipState state) {
        flipState = state;
        showSide(state);
    }

    /**
     * Turns the card over unless a turn is running. The state changes at once; the side shown
     * changes halfway.
     */
    public void flip() {
        if (flipping || getChildCount() < 2) {
            return;
        }
        flipping = true;
        final FlipState target = isFrontSide() ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        flipState = target;
        final View out = side(target == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE);
        final View in = side(target);
        out.animate().rotationY(90).setDuration(FLIP_DURATION / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                out.setVisibility(INVISIBLE);
                out.setRotationY(0);
                in.setRotationY(-90);
                in.setVisibility(VISIBLE);
                in.animate().rotationY(0).setDuration(FLIP_DURATION / 2).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        flipping = false;
                        if (flipListener != null) {
                            flipListener.onFlipped(target);
                        }
                    }
                });
            }
        });
    }

    private View side(FlipState state) {
        return getChildAt(state == FlipState.FRONT_SIDE ? 1 : 0);
    }

    private void showSide(FlipState state) {
        if (getChildCount() < 2) {
            return;
        }
        for (FlipState each : FlipState.values()) {
            side(each).animate().cancel();
            side(each).setRotationY(0);
            side(each).setVisibility(each == state ? VISIBLE : INVISIBLE);
        }
        flipping = false;
    }
}
