/*
 * Event object carrying a float progress value under the single UPDATE action; progress starts at
 * 0 and changes only through setProgress.
 */
package com.zaldarel.foreigners.busevent;

/**
 * 更新progress
 */
public class ProgressUpdateEvent {
    /**
     * Preset progress values from 30 to 100; setProgress accepts any float and does not compare it
     * with these.
     */
    public static final float PROGRESS_30 = 30f;
    public static final float PROGRESS_40 = 40f;
    public static final float PROGRESS_90 = 90f;
    public static final float PROGRESS_100 = 100;

    public ProgressUpdateEvent(ProgressUpdateAction action) {
        this.action = action;
    }

    public ProgressUpdateAction getAction() {
        return action;
    }


    public enum ProgressUpdateAction {
        UPDATE
    }

    ProgressUpdateAction action;
    float progress;


    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
