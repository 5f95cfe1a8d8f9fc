package com.zaldarel.foreigners.data.bean;

import java.io.Serializable;

/**
 * A row of the read-aloud list: a word, or a sentence of it, with the user's reading results.
 */
public class ReadingWord implements Serializable {
	public String wid;
	public String word_name;
	public int pronounce;
	public String sentence_body;
	public String sentence_interpret;
	public int sentence_pronounce;
}
