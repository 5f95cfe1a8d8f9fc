/*
 * Adds to the shared RespData fields a list of ChapterExercise items under exercise_list.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.ChapterExercise;

import java.io.Serializable;
import java.util.List;

public class ChapterExerciseRespData extends RespData implements Serializable {


    public List<ChapterExercise> exercise_list;
}
