/*
 * Shows VIP products as cards in a RecyclerView and keeps a single selection in each product's
 * isSelected flag. setProducts stores the caller's list itself, so flags that BuyVipActivity sets
 * before handing it over appear on the first bind. selectProduct rewrites every flag and rebinds
 * the list. Each card click goes to the listener with its current adapter position, and the
 * activity passes that position to selectProduct.
 */
package com.zaldarel.foreigners.module.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.VipProduct;

import java.util.List;

public class VipProductAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;


    private List<VipProduct> products;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public VipProductAdapter(Activity activity) {
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setProducts(List<VipProduct> products) {
        // Keeps a reference to the list rather than a copy, so later changes to its products
        // appear after the next rebind.
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Marks only the product at index, clears all the others, rebinds everything and returns that
     * product. A null list or an index at or past the size changes nothing and returns null. With
     * three products and index 2, the flags become false, false, true.
     */
    public VipProduct selectProduct(int index) {

        VipProduct product = null;
        if(products!=null&&index<products.size()){

            for(int i=0;i<products.size();i++){

                product=products.get(i);
                if(i==index){
                    product.isSelected=true;
                }else{
                    product.isSelected=false;
                }
            }
            notifyDataSetChanged();
            return products.get(index);
        }

        return null;
    }

    public VipProductViewHolder createProductHolder(ViewGroup parent, int viewType) {
        return new VipProductViewHolder(inflater.inflate(R.layout.item_vip_product, parent, false));
    }

    public void bindProductHolder(VipProductViewHolder holder, int position) {

        // Every visible field is set on each bind, including the GONE branches, because a recycled
        // holder keeps the state of its previous product.
        VipProduct product = products.get(position);

        if(product.isSelected){
            holder.itemLayout.setSelected(true);
        }else{
            holder.itemLayout.setSelected(false);
        }
        holder.nameText.setText(product.name);
        holder.priceText.setText("" + product.price);
        // A cut_down of 0 means there is no original price to show; any other value appears as
        // 原价N元 text, struck through by the flag set in the holder.
        if (product.cut_down == 0) {

            holder.originalPriceText.setVisibility(View.GONE);

        } else {

            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.originalPriceText.setText("原价" + product.cut_down + "元");
        }

        if (TextUtils.isEmpty(product.introduce)) {
            holder.introduceText.setVisibility(View.GONE);
        } else {
            holder.introduceText.setVisibility(View.VISIBLE);
            holder.introduceText.setText(product.introduce);
        }

        // The same hot flag that BuyVipActivity uses to preselect a product shows the badge here.
        if (product.hot == 1) {
            holder.hotImage.setVisibility(View.VISIBLE);
        } else {
            holder.hotImage.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Before setProducts the list is null, which counts as empty.
        return products == null ? 0 : products.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createProductHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindProductHolder((VipProductViewHolder) holder, i);
    }


    public class VipProductViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView nameText;
        public LinearLayout priceLayout;
        public TextView priceText;
        public TextView originalPriceText;
        public TextView introduceText;
        public ImageView hotImage;

        public VipProductViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.vip_product_layout);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition is read at click time, so the reported position stays
                        // right after the list changes.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            nameText = view.findViewById(R.id.vip_product_name);
            priceLayout = view.findViewById(R.id.vip_product_price_layout);
            priceText = view.findViewById(R.id.vip_product_price);
            originalPriceText = view.findViewById(R.id.vip_product_original_price);
            // The strike-through is added once per holder, since a bind changes only text and
            // visibility.
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            introduceText = view.findViewById(R.id.vip_product_introduce);
            hotImage = view.findViewById(R.id.vip_product_hot);
        }
    }
}
