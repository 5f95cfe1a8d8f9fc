/*
 * A second-level dictionary category: Gson reads its id and name from category_id and
 * category_name, and its list of CourseTable entries from tag_list.
 */
package com.zaldarel.foreigners.data.bean;

import com.google.gson.annotations.SerializedName;
import com.zaldarel.foreigners.data.bean.table.CourseTable;

import java.io.Serializable;
import java.util.List;

public class DictionarySecondCategory implements Serializable {

	/**
	 * 类别ID
	 */
	@SerializedName(value = "category_id")
	public String secondCategoryId;
	/**
	 * 类别名称
	 */
	@SerializedName(value = "category_name")
	public String secondCategoryName;
	@SerializedName(value = "tag_list")
	public List<CourseTable> courses;

}
