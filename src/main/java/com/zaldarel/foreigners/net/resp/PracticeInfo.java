/*
 * A standalone holder of practice counts, a rate string and np.
 */
package com.zaldarel.foreigners.net.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PracticeInfo implements Serializable {

    public int master_words_count;
    public int right_count;
    public int learning_count;
    public String tag_master_rate;
    public int np;
    /**
     * Gson fills this field from the JSON key real_count_right, not from its Java name.
     */
    @SerializedName("real_count_right")
    public int right_count_not_master;
}
