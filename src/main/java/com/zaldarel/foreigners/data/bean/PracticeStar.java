/*
 * Serializable pair of a date string and an int star count.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

public class PracticeStar implements Serializable {
    public String date;
    public int star;


}
