/*
 * One answer choice: correctness flag, plus video, thumbnail, image and text.
 */
package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

public class SelectAnswer implements Serializable {
	public boolean isRight;
	public String video;
	public String videoThumb;
	public String image;
	public String answer;
}
