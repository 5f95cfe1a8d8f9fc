/*
 * Builds the content of the order payment dialog: the price of one product, a WeChat row, an
 * Alipay row and a confirm button. The caller passes the product through setVipGoodsType to fill
 * in the price texts, and must pass the dialog through setDialog before the user confirms.
 * Confirming reports the selected channel to the listener and then cancels that dialog. The
 * channel rows work as a single choice through their selected state, with WeChat chosen at the
 * start, and the close button only reports onCancel.
 */
package com.zaldarel.foreigners.module.pay;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipProduct;

public class OrderPayDialogView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private Context context;
    private Dialog dialog;

    private ImageView closeButton;
    private TextView amountText;
    private RelativeLayout wxChannelView;
    private RelativeLayout aliChannelView;
    private TextView confirmButton;

    private PayChannel selectedChannel;
    private VipProduct product;
    private OnPayConfirmListener confirmListener;


    public interface OnPayConfirmListener {
        public void onCancel();
        public void onPayConfirm(PayChannel channel);
    }

    /**
     * The same listener for VipPayActivity, which names the confirm action onChannelSelected.
     */
    public interface OnPayListener extends OnPayConfirmListener {
        void onChannelSelected(PayChannel channel);

        /**
         * A confirm from this view reaches onChannelSelected through this default, so implementers
         * supply only that method and onCancel.
         */
        default void onPayConfirm(PayChannel channel) {
            onChannelSelected(channel);
        }
    }

    public OrderPayDialogView(Context context) {
        super(context);
        init(context);
    }

    public OrderPayDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderPayDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so its root layout parameters are ignored;
        // addView below supplies wrap-content sizing instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_order_pay, null);
        closeButton = rootView.findViewById(R.id.title_close);
        amountText = rootView.findViewById(R.id.pay_amount);
        wxChannelView = rootView.findViewById(R.id.pay_channel_WX);
        aliChannelView = rootView.findViewById(R.id.pay_channel_Ali);
        confirmButton = rootView.findViewById(R.id.confirm_payment);

        // Exactly one channel row is selected at any time: WeChat at the start, and each channel
        // click selects one row and clears the other.
        selectedChannel = PayChannel.PAY_WX;
        wxChannelView.setSelected(true);
        aliChannelView.setSelected(false);

        closeButton.setOnClickListener(this);
        wxChannelView.setOnClickListener(this);
        aliChannelView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, lp);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setVipGoodsType(VipProduct product) {
        this.product = product;
        // product must be non-null; its price fills both the amount text and the confirm button's
        // formatted string.
        amountText.setText("" + this.product.price);
        confirmButton.setText(context.getString(R.string.order_pay_coufirm_payment, "" + this.product.price));
    }

    public void setmOrderPayConfirmInterface(OnPayConfirmListener onPayConfirmListener) {
        confirmListener = onPayConfirmListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_channel_WX:

                selectedChannel = PayChannel.PAY_WX;
                wxChannelView.setSelected(true);
                aliChannelView.setSelected(false);
                break;

            case R.id.pay_channel_Ali:

                selectedChannel = PayChannel.PAY_ALI;
                wxChannelView.setSelected(false);
                aliChannelView.setSelected(true);
                break;

            case R.id.confirm_payment:

                if (confirmListener != null) {
                    confirmListener.onPayConfirm(selectedChannel);
                }
                // setDialog must have been called before a confirm, since dialog is used here
                // without a null check.
                dialog.cancel();
                break;
            case R.id.title_close:

                // Close leaves the dialog open, and the listener decides whether to cancel it, as
                // BuyVipActivity does after asking the user.
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
                break;
        }
    }
}
