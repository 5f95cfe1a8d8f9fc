/*
 * Shows the footer of a result list with an unfold button, a divider line and a re-exercise
 * button, and passes taps to one listener. Tapping unfold, when a listener is set, hides the line
 * and the unfold button through setUnfold(true) and then calls onUnfold; tapping re-exercise calls
 * onReExercise. Callers that implement UnFoldInterface get onReExercise routed to their onRetry.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class CompleteItemFooterView extends RelativeLayout {

    private Context context;
    private View rootView;

    private View lineView;
    private TextView reExerciseView;
    private TextView unfoldView;

    private boolean unfold;

    interface UnfoldListener {
        void onUnfold();
        void onReExercise();
    }

    /**
     * The same listener for the scene course screen, which names the re-exercise action onRetry.
     */
    interface UnFoldInterface extends UnfoldListener {
        void onRetry();

        /**
         * Default method, so an UnFoldInterface implementer writes only onUnfold and onRetry;
         * overriding this method would bypass onRetry.
         */
        default void onReExercise() {
            onRetry();
        }
    }
    /**
     * Null until setmUnFoldInterface is called; while null, both buttons ignore taps and the
     * unfold state does not change.
     */
    private UnfoldListener unfoldListener;

    public CompleteItemFooterView(Context context) {
        super(context);
        init(context);
    }

    public CompleteItemFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompleteItemFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_complete_footer, null);
        lineView = rootView.findViewById(R.id.line);
        unfoldView = (TextView) rootView.findViewById(R.id.unfold);
        unfoldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unfoldListener != null) {
                    // The state changes before the callback, so the listener already sees the line
                    // and the unfold button hidden.
                    setUnfold(true);
                    unfoldListener.onUnfold();
                }
            }
        });
        reExerciseView = (TextView) rootView.findViewById(R.id.re_exercise);
        reExerciseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unfoldListener != null) {
                    unfoldListener.onReExercise();
                }
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    /**
     * Only a call with false shows them again; the unfold button's own tap only ever passes true.
     */
    public void setUnfold(boolean unfold) {
        this.unfold = unfold;
        if (unfold) {
            lineView.setVisibility(GONE);
            unfoldView.setVisibility(GONE);
        } else {
            lineView.setVisibility(VISIBLE);
            unfoldView.setVisibility(VISIBLE);
        }
    }

    public void setmUnFoldInterface(UnfoldListener unFoldInterface) {
        this.unfoldListener = unFoldInterface;
    }
}
