/*
 * Shows a purchase offer with a price, a struck-through original price and a buy button, and
 * reports taps on that button. The view stays hidden until setmVipProduct receives a product with
 * a non-empty id; then bindProduct fills the texts and wires the button, and the listener from
 * setmBuyVipInterface gets the product on each tap.
 */
package com.zaldarel.foreigners.module.recommendcourse;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipProduct;

public class CompleteItemFooterProductView extends RelativeLayout {

    private Context context;
    private View rootView;

    private TextView priceText;
    private TextView originalPriceText;
    private TextView buyVipButton;

    private VipProduct product;

    interface BuyVipInterface {
        void onBuyVip(VipProduct product);
    }

    private BuyVipInterface buyVipListener;

    public CompleteItemFooterProductView(Context context) {
        super(context);
        init(context);
    }

    public CompleteItemFooterProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompleteItemFooterProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.item_complete_footer_product, null);

        priceText = (TextView) rootView.findViewById(R.id.product_price);

        originalPriceText = (TextView) rootView.findViewById(R.id.product_original_price);
        // Adds the strike-through flag while keeping the text view's other paint flags.
        originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        buyVipButton = (TextView) rootView.findViewById(R.id.buy_vip);

        // Hidden from the start so no empty offer shows before a product arrives.
        rootView.setVisibility(GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(rootView, params);
    }

    public void setmVipProduct(VipProduct vipProduct) {
        product = vipProduct;
        // A null product, or one with a null or empty id, hides the view and leaves the old texts
        // and click handler in place.
        if (product != null && !TextUtils.isEmpty(product.id)) {
            bindProduct();
            rootView.setVisibility(VISIBLE);
        } else {
            rootView.setVisibility(GONE);
        }
    }

    private void bindProduct() {
        // The price is prefixed with the ￥ sign; extra goes into the struck-through original price
        // field as given.
        priceText.setText("￥" + product.price);
        originalPriceText.setText(product.extra);
        buyVipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the listener and the product field are read at tap time, so the listener
                // may be set before or after the product; with no listener set, taps do nothing.
                if (buyVipListener != null) {
                    buyVipListener.onBuyVip(product);
                }
            }
        });
    }

    public void setmBuyVipInterface(BuyVipInterface buyVipInterface) {
        this.buyVipListener = buyVipInterface;
    }
}
