/*
 * Lists the user's daily study reminders, adds new ones through a time picker and deletes them
 * through a swipe-revealed delete button on each row. remindTables is the single in-memory list
 * that the adapter draws from; the picker callback appends to it and the delete handler removes
 * from it, each time keeping the database and the alarm schedule in step through RemindDao and
 * ReminderAlarms. swipeLayouts records which rows are swiped open, so that opening a row or
 * starting to scroll closes the others. initListeners looks up remindList, which initData then
 * uses, so the two must run in that order.
 */
package com.zaldarel.foreigners.module.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseActivity;
import com.zaldarel.foreigners.data.bean.table.RemindTable;
import com.zaldarel.foreigners.data.source.database.RemindDao;
import com.zaldarel.foreigners.widget.CustomPicker;
import com.zaldarel.foreigners.widget.SwipeListLayout;
import com.zaldarel.foreigners.widget.SwipeListLayout.Status;
import com.zaldarel.foreigners.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 学习提醒页面
 */
public class RemindActivity extends BaseActivity {
    private ListView remindList;
    private TitleView titleView;
    private TextView addRemindText;

    private List<RemindTable> remindTables;
    private RemindAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind);
    }

    @Override
    public void initData() {
        // A null result is replaced by an empty list, so the adapter, the picker callback and the
        // delete handler can all use remindTables without null checks.
        remindTables = RemindDao.loadReminds();
        if (remindTables == null) {
            remindTables = new ArrayList<>();   // 没有提醒时使用空列表
        }
        adapter = new RemindAdapter();
        remindList.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleCenterContent(getString(R.string.remind_title));
    }

    @Override
    public void initListeners() {
        remindList = (ListView) findViewById(R.id.remind_list);
        addRemindText = (TextView) findViewById(R.id.tv_add_remind);

        addRemindText.setOnClickListener(this);

        remindList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A value of 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL: open rows are closed as
                // soon as the user starts dragging the list.
                if (scrollState == 1) {
                    if (swipeLayouts.size() > 0) {
                        for (SwipeListLayout sl : swipeLayouts) {
                            sl.setStatus(Status.Close, true);
                            swipeLayouts.remove(sl);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_remind:
                isFastClick();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a time picker whose initial value is the current date and time formatted as yyyy-MM-dd
     * HH:mm; its range runs from 00:00 to 23:59 of one fixed day.
     */
    public void isFastClick() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = format.format(new Date());
        CustomPicker picker = new CustomPicker(activity, CustomPicker.PICKER_TYPE.TIME, "2017-12-19 00:00",
                "2017-12-19 23:59", pickerListener);
        picker.show(now);
    }

    /**
     * An empty result is treated as cancelled. A time equal, as a string, to an existing
     * reminder's time is not added again; for example, picking 08:00 twice leaves a single 08:00
     * row.
     */
    private CustomPicker.PickerCallback pickerListener = time -> {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        RemindTable table = new RemindTable();
        table.time = time;
        boolean isAdd = true;
        if (remindTables != null && remindTables.size() > 0) {
            for (RemindTable temp : remindTables) {
                if (time.equals(temp.time)) {
                    isAdd = false;
                    break;
                }
            }
        }
        if (isAdd) {
            // The row returned by saveRemind is kept instead of the local object, because
            // scheduleAlarm uses its id as the alarm request code and deletion later cancels by
            // that id.
            table = RemindDao.saveRemind(table);
            ReminderAlarms.scheduleAlarm(activity, table);
            MobclickAgent.onEvent(activity, "E01_A07");
            remindTables.add(table);
        }
        adapter.notifyDataSetChanged();
    };

    /**
     * Holds the rows that are currently swiped open; after each Open event it holds only the row
     * that just opened.
     */
    private Set<SwipeListLayout> swipeLayouts = new HashSet<SwipeListLayout>();

    class SwipeStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout swipeListLayout;

        public SwipeStatusListener(SwipeListLayout swipeListLayout) {
            this.swipeListLayout = swipeListLayout;
        }

        @Override
        public void onSwipeStatusChanged(Status status) {
            // Opening row B while row A is open closes A with animation, takes A out of the set
            // and then adds B.
            if (status == Status.Open) {
                //有其他的打开，则关闭
                if (swipeLayouts.size() > 0) {
                    for (SwipeListLayout sl : swipeLayouts) {
                        sl.setStatus(Status.Close, true);
                        swipeLayouts.remove(sl);
                    }
                }
                swipeLayouts.add(swipeListLayout);
            } else {
                // Any status other than Open removes the row from the set, so a row closed by hand
                // is not closed again later.
                if (swipeLayouts.contains(swipeListLayout)) {
                    swipeLayouts.remove(swipeListLayout);
                }
            }
        }

        @Override
        public void onSwipeReset() {
        }

        @Override
        public void onSwipeCancel() {
        }

    }

    class RemindAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return remindTables != null ? remindTables.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return remindTables != null ? remindTables.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so an id changes when an earlier reminder is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused through the ViewHolder stored in the view's
            // tag, which saves repeated findViewById lookups.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_remind, null);
                holder = new ViewHolder();
                holder.swipeLayout = convertView.findViewById(R.id.swipe_list_layout);
                holder.deleteText = convertView.findViewById(R.id.swipe_delete);
                holder.timeText = convertView.findViewById(R.id.remind_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindView(position, holder);
            return convertView;
        }

        /**
         * Listeners are set again on every bind, because a recycled row may now show another
         * position and must not keep the old row's delete target.
         */
        private void bindView(final int position, final ViewHolder holder) {
            holder.timeText.setText(remindTables.get(position).time);
            holder.swipeLayout.setOnSwipeStatusListener(new SwipeStatusListener(holder.swipeLayout));
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The alarm is cancelled before the row is deleted, since cancelling rebuilds
                    // the PendingIntent from this table's id and time.
                    holder.swipeLayout.setStatus(Status.Close, true);
                    RemindTable table = remindTables.get(position);
                    ReminderAlarms.cancelAlarm(activity, table);
                    RemindDao.deleteRemind(table);
                    remindTables.remove(table);
                    // Refreshing rebinds every visible row, so the positions captured in their
                    // delete listeners match the shortened list.
                    RemindAdapter.this.notifyDataSetChanged();
                }
            });
        }


        class ViewHolder {
            TextView timeText;
            TextView deleteText;
            SwipeListLayout swipeLayout;
        }
    }
}
