/*
 * A two-option toggle that inflates a layout with a title, two option texts and a divider, and
 * reports which option the user picks. bindData fills the texts and sets the initial selection
 * without calling the listener. A tap on either option re-selects it through selectContent, then
 * notifies the SwitchResultListener with 1 or 2. Taps are throttled by isDoubleClick, which uses
 * one lastClickTime for both options.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;

public class CustomerSwitchView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View contentView;
    private TextView titleView;
    private TextView content1View;
    private TextView content2View;
    private View dividerView;

    /**
     * Time of the last accepted tap in milliseconds; starting at zero lets the first tap through.
     */
    private long lastClickTime = 0;

    private SwitchResultListener resultListener;

    public interface SwitchResultListener {
        void onSelected(int result);
    }

    /**
     * The listener may stay null; taps then only change the selection.
     */
    public void setmSwitchResultListener(SwitchResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public CustomerSwitchView(Context context) {
        super(context);
        initView(context);
    }

    public CustomerSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomerSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_custom_swicth, null);
        this.titleView = contentView.findViewById(R.id.switch_title);
        this.content1View = contentView.findViewById(R.id.switch_content_1);
        this.content2View = contentView.findViewById(R.id.switch_content_2);
        this.dividerView = contentView.findViewById(R.id.divider);

        // Only the two option texts listen for taps; the title and divider do not.
        this.content1View.setOnClickListener(this);
        this.content2View.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentView, params);

    }

    public void bindData(String title, String content1, String content2, int selected) {
        titleView.setText(title);
        content1View.setText(content1);
        content2View.setText(content2);

        // Any value other than 1 falls to the default branch, so both 0 and 2 select the second
        // option.
        selectContent(selected);
    }

    public void hideDivider() {
        dividerView.setVisibility(GONE);
    }

    /**
     * Exactly one of the two option views is left in the selected state after each call.
     */
    private void selectContent(int selected) {
        switch (selected) {
            case 1:
                content1View.setSelected(true);
                content2View.setSelected(false);
                break;
            default:
                content1View.setSelected(false);
                content2View.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap within 600 ms of the previous accepted tap is dropped before any selection change
        // or callback.
        if (isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.switch_content_1:
                selectContent(1);
                if (resultListener != null) {
                    resultListener.onSelected(1);
                }
                break;
            case R.id.switch_content_2:
                selectContent(2);
                if (resultListener != null) {
                    resultListener.onSelected(2);
                }
                break;
        }
    }

    private boolean isDoubleClick() {
        // Only accepted taps move lastClickTime, so dropped taps do not extend the window: taps at
        // 0, 500 and 700 ms let the first and third through.
        if (System.currentTimeMillis() - lastClickTime <= 600) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

}
