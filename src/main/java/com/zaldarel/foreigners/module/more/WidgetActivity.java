/*
 * Offers the app's search widget for the home screen. Tapping the add button on Android O or later
 * logs an analytics event and asks AppWidgetManager to pin a SearchWidgetProvider widget. On older
 * versions it shows a toast instead.
 */
package com.zaldarel.foreigners.module.more;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;
import com.zaldarel.foreigners.widget.search.SearchWidgetProvider;
import com.umeng.analytics.MobclickAgent;

public class WidgetActivity extends NewBaseActivity {
    private TextView addWidgetButton;
    private TitleView titleView;

    @Override
    protected void initViews() {
        initTitle();
        addWidgetButton = findViewById(R.id.add_search_widget);
        addWidgetButton.setOnClickListener(this);
    }

    private void initTitle() {
        titleView = findViewById(R.id.title_view);
        titleView.setDivideShow(true);
        titleView.setTitleCenterContent("选择组件");
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.add_search_widget:
                // requestPinAppWidget exists only from API 26, which is why requestPinWidget is
                // marked RequiresApi and reached only inside this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MobclickAgent.onEvent(ForeignersApp.appContext,"E17_A07","4x1小组件");
                    requestPinWidget();
                } else {
                    Toasts.show("请到桌面添加小组件");
                }
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestPinWidget() {
        AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(context, SearchWidgetProvider.class);

        // When the launcher does not support pinning, the tap has no visible effect.
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            // Broadcast delivered to SearchWidgetProvider once the widget has been pinned
            Intent intent = new Intent(context, SearchWidgetProvider.class);
            intent.setAction("widget_add_success");
            // With request code 0 and FLAG_UPDATE_CURRENT, repeated taps reuse one PendingIntent
            // and update its extras rather than creating another.
            PendingIntent pinnedWidgetCallbackIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // No extras bundle is passed with the pin request.
            appWidgetManager.requestPinAppWidget(myProvider, null, pinnedWidgetCallbackIntent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widght;
    }
}
