/*
 * Serializable DBFlow model of a practice word with counts of correct answers for several checks;
 * Gson reads name from the JSON key word and memory_degree from proficiency.
 */
package com.zaldarel.foreigners.data.bean.table;

import com.google.gson.annotations.SerializedName;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

public class ExerciseWordTable extends BaseModel implements Serializable {
	public String wid;
	@SerializedName("word")
	public String name;
	@SerializedName("proficiency")
	public int memory_degree;//熟练度
	public String review_flag;
	public int right;//正确次数
	public int listen;//听写正确次数
	public int spell;//拼写正确次数
	public int pronounce;//发音正确次数
	public int need_review;//是否需要重新复习

	/**
	 * Starts true on every new object until it is set otherwise.
	 */
	public boolean selected = true;
}
