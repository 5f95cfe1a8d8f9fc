/*
 * Holds an action, SHOW or HIDEN, fixed at construction, plus an EtymaDetail and a title attached
 * afterwards. Both the EtymaDetail and the title stay null until their setters run, since the only
 * constructor sets neither.
 */
package com.zaldarel.foreigners.busevent;

import com.zaldarel.foreigners.data.bean.EtymaDetail;

public class ShowEtymaListEvent {

    EtymaDetail etyma;
    String title;
    ShowEtymaListAction action;

    public ShowEtymaListEvent(ShowEtymaListAction action) {
        this.action = action;
    }


    public EtymaDetail getEtyma() {
        return etyma;
    }

    public void setEtyma(EtymaDetail etyma) {
        this.etyma = etyma;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public enum ShowEtymaListAction {
        SHOW, HIDEN
    }
}
