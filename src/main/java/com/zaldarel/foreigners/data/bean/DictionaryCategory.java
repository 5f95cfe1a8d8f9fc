/*
 * Pairs a category id and name, read by Gson from the category_id and name keys.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;

public class DictionaryCategory {

    @SerializedName(value = "category_id")
    public String categoryId;
    @SerializedName(value = "name")
    public String categoryName;

}
