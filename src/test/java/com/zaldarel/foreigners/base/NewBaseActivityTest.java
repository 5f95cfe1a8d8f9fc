/*
 * Checks that NewBaseActivity creates a presenter of the class named by its type argument. The
 * presenter has the activity attached as its view before initViews runs, and its view is null
 * after destroy. A raw subclass with no type argument runs through the whole lifecycle with a null
 * presenter.
 */
package com.zaldarel.foreigners.base;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewBaseActivityTest {

    /**
     * Minimal presenter used as the type argument; attaching it has no side effect.
     */
    public static class ProbePresenter extends BasePresenter<Object> {
        @Override
        public void onViewAttached() {
        }
    }

    /**
     * Keeps the presenter as seen inside initViews, which shows that it existed and was attached
     * before the views were set up.
     */
    public static class ProbeActivity extends NewBaseActivity<ProbePresenter> {
        ProbePresenter presenterInViews;

        @Override
        protected int getLayoutId() {
            // A platform layout, so no app layout is needed.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
            presenterInViews = presenter;
        }

        @Override
        protected void widgetClick(View v) {
        }
    }

    /**
     * Raw type with no type argument, so there is no presenter class to create.
     */
    public static class PlainActivity extends NewBaseActivity {
        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void widgetClick(View v) {
        }
    }

    @Test
    public void presenterOfTheTypeArgumentIsAttachedBeforeTheViewsAndDetachedOnDestroy() {
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity activity = controller.get();
        assertNotNull(activity.presenter);
        // The same instance seen in initViews shows that the presenter was created before the
        // views.
        assertSame(activity.presenter, activity.presenterInViews);
        assertSame(activity, activity.presenter.getView());
        // Runs the lifecycle to destroy, which is where the presenter's view is cleared.
        controller.pause().stop().destroy();
        assertNull(activity.presenter.getView());
    }

    @Test
    public void screenWithoutATypeArgumentRunsWithoutAPresenter() {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class).setup();
        assertNull(controller.get().presenter);
        controller.pause().stop().destroy();
    }
}
