/*
 * Event object that tags a change with one AssistUpdateAction and carries three int payloads: num,
 * explainNum and videoPosition. The constructor sets only the action, so each payload reads 0
 * until its setter is called, and no payload is checked against the action.
 */
package com.zaldarel.foreigners.busevent;

public class AssistUpdateEvent {
    public AssistUpdateEvent(AssistUpdateAction action) {
        this.action = action;
    }

    public AssistUpdateAction getAction() {
        return action;
    }

    public void setAction(AssistUpdateAction action) {
        this.action = action;
    }

    public enum AssistUpdateAction {
        UPDATE_NUM_ACTION,
        UPDATE_EXPLAIN_NUM_ACTION,
        UPDATE_VIDEO_LIST_ACTION,
        UPDATE_VIDEO_POSITION
    }

    AssistUpdateAction action;
    int num;
    int explainNum;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getExplainNum() {
        return explainNum;
    }

    public void setExplainNum(int explainNum) {
        this.explainNum = explainNum;
    }

    public int getVideoPosition() {
        return videoPosition;
    }

    public void setVideoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
    }

    int videoPosition;
}
