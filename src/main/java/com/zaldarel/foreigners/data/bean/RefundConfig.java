package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

/**
 * The refund notice of the questions page; shown when display is 1.
 */
public class RefundConfig implements Serializable {
    public int display;

    public String content;
}
