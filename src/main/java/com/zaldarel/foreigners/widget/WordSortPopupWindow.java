/*
 * Popup for choosing how review words are sorted, with three rows that each have a check icon. A
 * row click logs an analytics event, sets sort type 1, 2 or 4, reports the type to the
 * SortListener and closes the popup. sortType is the only shared state. setSortType refreshes the
 * icons only when the type changes, and updateSelectIcons maps the icon at index i to type 1 << i.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 复习单词排序选择窗口
 */
public class WordSortPopupWindow extends PopupWindow {
    /**
     * The initial 0 matches no row. Until a type is set, the icons look the way the layout defines
     * them.
     */
    private int sortType = 0;
    private LinearLayout sortLayout1;
    private LinearLayout sortLayout2;
    private LinearLayout sortLayout3;

    private SortListener listener;
    private List<ImageView> selectIcons;
    private Context context;

    public WordSortPopupWindow(Context context) {
        super(context);
        this.context = context;

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background drawable set, the popup closes on a touch outside it
        // or on the back key.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View menuView = LayoutInflater.from(context).inflate(
                R.layout.popup_word_sort , null, false);

        sortLayout1 = (LinearLayout) menuView.findViewById(R.id.sort_layout_1);
        sortLayout2 = (LinearLayout) menuView.findViewById(R.id.sort_layout_2);
        sortLayout3 = (LinearLayout) menuView.findViewById(R.id.sort_layout_3);

        selectIcons = new ArrayList<ImageView>();
        selectIcons.add((ImageView)menuView.findViewById(R.id.sort_1_select));
        selectIcons.add((ImageView)menuView.findViewById(R.id.sort_2_select));
        selectIcons.add((ImageView)menuView.findViewById(R.id.sort_3_select));

        // itemClickListener is a field initializer, which runs before this constructor body, so it
        // is already non-null here.
        sortLayout1.setOnClickListener(itemClickListener);
        sortLayout2.setOnClickListener(itemClickListener);
        sortLayout3.setOnClickListener(itemClickListener);

        this.setContentView(menuView);
    }

    public void setSortType(int sortType){
        // Setting the same type again skips the icon update. A value outside 1, 2 and 4 hides all
        // three icons.
        if(this.sortType != sortType) {
            this.sortType = sortType;
            this.updateSelectIcons();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sort_layout_1:
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E13_A15", "学习时间由近到远");

                    setSortType(1);
                    break;
                case R.id.sort_layout_2:
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E13_A15", "学习时间由远到近");

                    setSortType(2);
                    break;
                case R.id.sort_layout_3:
                    MobclickAgent.onEvent(ForeignersApp.appContext, "E13_A15", "错误次数由多到少");

                    // The third row uses 4 rather than 3, so each row's type matches exactly one
                    // icon through 1 << i.
                    setSortType(4);
                    break;
            }
            // The listener is called on every row click, even when the type did not change, and it
            // runs before the popup closes.
            if(listener != null){
                listener.onSortChanged(sortType);
            }
            dismiss();
        }
    };

    public void setOnSortChangedListener(SortListener listener){
        this.listener = listener;
    }

    private void updateSelectIcons(){
        for(int i=0;i<selectIcons.size();i++){
            ImageView icon = selectIcons.get(i);
            // The icon at index i marks sort type 1 << i (1, 2 and 4).
            int currentType = (1 << i);
            // For example, a sortType of 4 shows only the icon at index 2.
            if(sortType == currentType){
                icon.setVisibility(View.VISIBLE);
            }else{
                icon.setVisibility(View.GONE);
            }
        }
    }

    public interface SortListener{
        void onSortChanged(int sortType);
    }

}
