/*
 * Lets the user choose dictionary units from a list passed in through an Intent extra, with a cap
 * on the total word count of the chosen units. The selection lives in each unit's isSelected flag.
 * updateSelection recomputes the joined unit names for the title and the summed word count after
 * every change. Tapping a row's select icon toggles its unit; pressing start returns the whole
 * list, flags included, to the caller as a result. The page slides out downward on finish.
 */
package com.zaldarel.foreigners.module.learn.exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.data.bean.DictionaryUnit;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.CommonDialog;
import com.zaldarel.foreigners.widget.TitleView;

import java.io.Serializable;
import java.util.List;

public class SelectUnitActivity extends NewBaseActivity {

    /**
     * The caller must put a serializable List of DictionaryUnit under this key.
     */
    public static final String UNIT_LIST_EXTRA_KEY = "DICTIONARY_UNIT_LIST_KEY";

    /**
     * Upper bound on the summed total of the selected units, checked only when a unit is added.
     */
    public static int MAX_SELECTABLE_WORDS = 200;

    private List<DictionaryUnit> units;

    private TitleView titleView;
    private RecyclerView unitListView;
    private LinearLayout emptyView;
    private TextView startButton;

    private UnitAdapter unitAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_unit;
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();

        // initViews builds the title from selectedUnitNames, so the names and count must be
        // computed before then.
        units = (List<DictionaryUnit>) getIntent().getSerializableExtra(UNIT_LIST_EXTRA_KEY);
        updateSelection();
    }

    @Override
    protected void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        // Cuts the trailing separator: with units 1 and 3 selected the names are "1、3、" and the
        // title becomes "Unit 1、3".
        titleView.setTitleAndBackListener("Unit " + selectedUnitNames.substring(0, (selectedUnitNames.length() - 1)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setTitleCenterRight(R.mipmap.title_center_up);
        unitListView = (RecyclerView) findViewById(R.id.recycler_view_list);
        emptyView = (LinearLayout) findViewById(R.id.no_date_view);
        emptyView.setVisibility(View.GONE);

        unitListView.setLayoutManager(new LinearLayoutManager(activity));
        unitAdapter = new UnitAdapter(activity);
        unitListView.setAdapter(unitAdapter);

        startButton = (TextView) findViewById(R.id.start);
        startButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // If every selected unit has a total of 0, the count is 0 and this is treated as
                // nothing selected.
                if(selectedWordCount > 0) {

                    Intent intent = new Intent();
                    // The full list goes back, and the isSelected flags this page changed in place
                    // mark the choice.
                    intent.putExtra("UNIT_LIST_KEY", (Serializable) units);
                    setResult(SelectWordActivity.RESULT_UNIT_SELECTED, intent);
                    finish();
                } else {
                    Toasts.show("至少选择一个单元");
                }
                break;
        }
    }

    @Override
    protected void onPostCreate() {
        // With no units, the empty view is shown and the adapter is not refreshed.
        if(units != null && units.size() > 0) {
            emptyView.setVisibility(View.GONE);
            unitAdapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showLimitDialog() {
        CommonDialog commonDialog = new CommonDialog(activity, R.style.common_dialog_style);
        commonDialog.setTitleText("").setContentText("你一次最多只能选择" + MAX_SELECTABLE_WORDS + "个单词").setConfirmButton("我知道了", null).show();
    }

    private View.OnClickListener unitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DictionaryUnit unit = (DictionaryUnit) v.getTag();
            // Removing a unit is always allowed. Adding one is refused with a dialog if it would
            // push the sum past the limit: 180 selected plus a 30-word unit (210) is refused,
            // while 180 plus a 20-word unit (exactly 200) is accepted.
            if(unit.isSelected) {
                unit.isSelected = false;
                updateSelection();
                refreshTitle();
            } else {
                if(selectedWordCount + unit.total > MAX_SELECTABLE_WORDS) {
                    showLimitDialog();
                } else {
                    unit.isSelected = true;
                    updateSelection();
                    refreshTitle();
                }
            }
            // Every row is redrawn in both branches, so the icon also reflects a refused add.
            unitAdapter.notifyDataSetChanged();
        }
    };

    private class UnitAdapter extends RecyclerView.Adapter<UnitViewHolder> {

        LayoutInflater inflater;

        public UnitAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            UnitViewHolder holder = new UnitViewHolder(inflater.inflate(R.layout.item_dictionary_summary_unit, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(UnitViewHolder holder, int position) {
            DictionaryUnit unit = units.get(position);

            holder.unitNameText.setText(unit.name);

            holder.masterNumText.setText("" + unit.master);
            holder.totalNumText.setText(" / " + unit.total);
            // The tag lets unitClickListener find the unit; it is reset on every bind because
            // holders are reused for other positions.
            holder.selectedIcon.setTag(unit);
            holder.selectedIcon.setSelected(unit.isSelected);

            // A unit counts as complete when all its words are mastered; a unit with no words is
            // never shown as complete.
            if(unit.master == unit.total && unit.total >  0) {
                holder.completeIcon.setVisibility(View.VISIBLE);
                holder.unitNameText.setTextColor(Color.parseColor("#a8a8a8"));
            } else {
                holder.completeIcon.setVisibility(View.GONE);
                holder.unitNameText.setTextColor(Color.parseColor("#ffffff"));
            }

        }

        @Override
        public int getItemCount() {
            return units == null ? 0 : units.size();
        }
    }

    private class UnitViewHolder extends RecyclerView.ViewHolder {

        private TextView unitNameText;
        private TextView totalNumText;
        private TextView masterNumText;

        private ImageView completeIcon;
        private ImageView selectedIcon;

        public UnitViewHolder(View itemView) {
            super(itemView);

            unitNameText = (TextView) itemView.findViewById(R.id.unit_name);
            completeIcon = (ImageView) itemView.findViewById(R.id.unit_complete_icon);

            masterNumText = (TextView) itemView.findViewById(R.id.master_num);
            totalNumText = (TextView) itemView.findViewById(R.id.total_num);

            selectedIcon = (ImageView) itemView.findViewById(R.id.unit_selected);

            // The listener is attached once per holder; the unit it acts on comes from the tag set
            // in onBindViewHolder.
            selectedIcon.setOnClickListener(unitClickListener);
        }
    }

    private String selectedUnitNames;
    private int selectedWordCount;
    private void updateSelection() {
        selectedUnitNames = "";
        selectedWordCount = 0;
        for(int i=0;i<units.size();i++) {
            DictionaryUnit unit = units.get(i);
            if(unit.isSelected) {
                // Each selected name is lowercased, has "unit " removed and gets a trailing
                // separator, so "Unit 1" becomes "1、".
                selectedUnitNames += unit.name.toLowerCase().replace("unit ", "") + "、";
                selectedWordCount += unit.total;
            }
        }

        if(TextUtils.isEmpty(selectedUnitNames)) {
            // A single space stands for no selection, so cutting the last character for the title
            // leaves "Unit " instead of calling substring with a negative end.
            selectedUnitNames = " ";
        }
    }

    private void refreshTitle() {
        titleView.setTitleCenterContent("Unit " + selectedUnitNames.substring(0, (selectedUnitNames.length() - 1)));
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation applies to every way this page closes, including the back
        // listener and the start button.
        overridePendingTransition(R.anim.translate_no_anim, R.anim.bottom_to_up_out);
    }
}
