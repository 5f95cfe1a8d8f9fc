/*
 * A standalone holder of an int code and an image string.
 */
package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class ContactImageRespData implements Serializable {

    public int code;
    public String image;
}
