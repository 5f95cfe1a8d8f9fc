/*
 * Builds a home-screen widget whose four buttons each open MainActivity with a different
 * "main_start_action" extra, and shows a confirmation when a "widget_add_success" broadcast
 * arrives. Each update builds one RemoteViews from the search layout, gives each button a click
 * PendingIntent, and applies those views to every widget id passed in.
 */
package com.zaldarel.foreigners.widget.search;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.util.Toasts;

public class SearchWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class must run first, because it turns the standard widget broadcasts into
        // calls such as onUpdate; the custom action check below only adds to that.
        super.onReceive(context, intent);

        if (intent != null) {
            if ("widget_add_success".equals(intent.getAction())) {
                Toasts.show("添加成功");
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        //相当于给RemoteViews设置Id，之后可以对id指定的控件进行相关操作和设置
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_search);

        Intent learn = new Intent(context, MainActivity.class);
        Bundle learnBundle = new Bundle();
        learnBundle.putString("main_start_action", "MAIN_START_TYPE_LEARN");
        learn.putExtras(learnBundle);
        // Each button uses its own request code (1 to 4). PendingIntents that differ only in
        // extras count as the same, so with one shared code FLAG_UPDATE_CURRENT would overwrite
        // the extras and every button would open the same screen. The last argument passes the
        // bundle as launch options, not as extras.
        PendingIntent pendingLearn = PendingIntent.getActivity(context, 1, learn, PendingIntent.FLAG_UPDATE_CURRENT, learnBundle);
        remoteViews.setOnClickPendingIntent(R.id.learn, pendingLearn);

        Intent search = new Intent(context, MainActivity.class);
        Bundle searchBundle = new Bundle();
        searchBundle.putString("main_start_action", "MAIN_START_TYPE_SEARCH");
        search.putExtras(searchBundle);
        PendingIntent pendingSearch = PendingIntent.getActivity(context, 2, search, PendingIntent.FLAG_UPDATE_CURRENT, searchBundle);
        remoteViews.setOnClickPendingIntent(R.id.search, pendingSearch);

        Intent exercise = new Intent(context, MainActivity.class);
        Bundle exerciseBundle = new Bundle();
        exerciseBundle.putString("main_start_action", "MAIN_START_TYPE_EXERCISE");
        exercise.putExtras(exerciseBundle);
        PendingIntent pendingExercise = PendingIntent.getActivity(context, 3, exercise, PendingIntent.FLAG_UPDATE_CURRENT, exerciseBundle);
        remoteViews.setOnClickPendingIntent(R.id.exercise, pendingExercise);

        Intent vocab = new Intent(context, MainActivity.class);
        Bundle vocabBundle = new Bundle();
        vocabBundle.putString("main_start_action", "MAIN_START_TYPE_VOCAB");
        vocab.putExtras(vocabBundle);
        PendingIntent pendingVocab = PendingIntent.getActivity(context, 4, vocab, PendingIntent.FLAG_UPDATE_CURRENT, vocabBundle);
        remoteViews.setOnClickPendingIntent(R.id.vocab, pendingVocab);

        //更新Widget
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
