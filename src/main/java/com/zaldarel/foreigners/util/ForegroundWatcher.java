/*
 * Reports app-level switches between foreground and background by counting started activities
 * through application lifecycle callbacks. register stores the listener and hooks the callbacks
 * into the Application. The first start after a count of zero raises onForeground, and the stop
 * that brings the count back to zero raises onBackground.
 */
package com.zaldarel.foreigners.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 前后台切换监听
 */


public class ForegroundWatcher {

    private ForegroundListener listener;

    /**
     * A later call replaces the listener and registers the same callbacks object again.
     */
    public void register(Application app,ForegroundListener listener){
        this.listener=listener;
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks=new Application.ActivityLifecycleCallbacks() {
        // Counts activities that are between onStart and onStop. Moving from one activity to
        // another keeps the count above zero, so no switch is reported.
        private int startedCount=0;
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if(startedCount==1){
                if(listener!=null){
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if(startedCount==0){
                if(listener!=null){
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public interface ForegroundListener{
        void onForeground();

        void onBackground();
    }
}
