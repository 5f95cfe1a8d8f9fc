/*
 * Pairs a part label with a list of meanings. toString hand-builds a JSON object and leaves the
 * meanings array to NumberFormatUtils.toJsonArray.
 */
package com.zaldarel.foreigners.data.bean;

import com.zaldarel.foreigners.util.NumberFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Translation implements Serializable {

	public String part;
	public ArrayList<String> means;

	@Override
	public String toString() {
		return "{" +
				"\"part\":\"" + part + "\"," +
				"\"means\":" + NumberFormatUtils.toJsonArray(means) + "}";
	}
}
