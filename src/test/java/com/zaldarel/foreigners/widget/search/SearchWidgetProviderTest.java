/*
 * Checks that the search widget's provider is registered for widget updates and that each of its
 * four buttons gets MainActivity to open the matching screen. After the widget is created, the
 * first tap's intent is used to build and start MainActivity. Each later tap is delivered to that
 * same activity through newIntent, between a pause and a resume. assertOpens then runs the main
 * looper until the expected screen has been started.
 */
package com.zaldarel.foreigners.widget.search;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.learn.StudyActivity;
import com.zaldarel.foreigners.module.learn.exercise.ExerciseStartActivity;
import com.zaldarel.foreigners.module.main.MainActivity;
import com.zaldarel.foreigners.module.search.SearchActivity;
import com.zaldarel.foreigners.module.vocab.VocabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchWidgetProviderTest {

    /** Waits for MainActivity to open the screen (the start may open others before it). */
    private static void assertOpens(MainActivity main, Class<?> screen) throws Exception {
        // Collects across every pass, so a screen started on an earlier pass still counts, and the
        // failure message lists every class opened.
        List<String> opened = new ArrayList<>();
        // At most 300 passes with a 10 ms sleep each, roughly 3 seconds plus idling, and the loop
        // stops as soon as the screen shows up.
        for (int i = 0; i < 300 && !opened.contains(screen.getName()); i++) {
            Thread.sleep(10);
            // Runs whatever has been posted to the main looper by now, which may start further
            // activities.
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every queued start rather than only the first, because the target can follow
            // other screens.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                opened.add(next.getComponent().getClassName());
            }
        }
        assertTrue(opened.toString(), opened.contains(screen.getName()));
    }

    @Test
    public void eachButtonOpensTheAppOnItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppTestSupport.signInNewDevice();
        // The launcher finds the widget through the manifest.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), 0).get(0).activityInfo.name.equals(SearchWidgetProvider.class.getName()));
        // createWidget registers a widget for the provider with the given layout, and getViewFor
        // returns the inflated view whose buttons are clicked below.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        View widget = widgets.getViewFor(widgets.createWidget(SearchWidgetProvider.class, R.layout.appwidget_search));

        // The first tap starts the app; the others reach the running MainActivity (singleTask).
        widget.findViewById(R.id.search).performClick();
        // The widget's click started an intent on the application; that intent is used to create,
        // start and resume MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        assertOpens(main.get(), SearchActivity.class);

        // These two arrays run in parallel: the button at index i must open the screen at the same
        // index.
        int[] buttons = {R.id.exercise, R.id.vocab, R.id.learn};
        Class<?>[] screens = {ExerciseStartActivity.class, VocabActivity.class, StudyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Pausing first matches how Android hands a new intent to a running activity:
            // onNewIntent, then onResume.
            main.pause();
            widget.findViewById(buttons[i]).performClick();
            main.newIntent(shadowOf(app).getNextStartedActivity()).resume();
            assertOpens(main.get(), screens[i]);
        }
    }
}
