/*
 * A single purchasable VIP plan tile showing the plan's name, price, an optional struck-through
 * original price and an optional "hot" badge. setVipProduct fills these views and keeps the
 * product, and getVipProduct returns it later.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipProduct;

public class VipProductView extends RelativeLayout {

    private Context context;
    private View rootView;
    private VipProduct vipProduct;

    private TextView nameView;
    private TextView priceView;
    private TextView originalPriceView;
    private ImageView hotView;

    public VipProductView(Context context) {
        super(context);
        initView(context);
    }

    public VipProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_vip_product, null);

        nameView = (TextView) rootView.findViewById(R.id.vip_product_name);
        priceView = (TextView) rootView.findViewById(R.id.vip_product_price);
        originalPriceView = (TextView) rootView.findViewById(R.id.vip_product_original_price);
        // The strike-through flag is set on the paint once here, so it stays in effect across
        // every later setText on the original-price view.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        hotView = (ImageView) rootView.findViewById(R.id.vip_product_hot);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    /**
     * The argument must not be null, because its fields are read without a check. The visibility
     * of both optional views is set on every call, so a recycled tile never keeps state from a
     * previous product.
     */
    public void setVipProduct(VipProduct vipProduct) {
        this.vipProduct = vipProduct;

        nameView.setText(vipProduct.name);
        priceView.setText(vipProduct.price + "");
        // A cut_down of 0 hides the original-price line. Any other value is shown inside the
        // original-price label, so 30 is displayed as the amount 30.
        if (vipProduct.cut_down == 0) {
            originalPriceView.setVisibility(GONE);
        } else {
            originalPriceView.setVisibility(VISIBLE);
            originalPriceView.setText("原价" + vipProduct.cut_down + "元");
        }
        // Only a hot value of exactly 1 shows the badge.
        if (vipProduct.hot == 1) {
            hotView.setVisibility(VISIBLE);
        } else {
            hotView.setVisibility(GONE);
        }
    }

    /**
     * Returns the product passed to the last setVipProduct call, or null if none has been set.
     */
    public VipProduct getVipProduct() {
        return vipProduct;
    }
}
