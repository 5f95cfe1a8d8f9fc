/*
 * A title with a list of content strings, Serializable.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;
import java.util.List;

public class CommonProblem implements Serializable {
    public String title;

    public List<String> content_list;
}
