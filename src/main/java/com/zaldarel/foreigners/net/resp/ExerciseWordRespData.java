/*
 * Adds to the shared RespData fields a list of ExerciseWord items and one PracticeInfo.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.ExerciseWord;

import java.io.Serializable;
import java.util.List;

public class ExerciseWordRespData extends RespData implements Serializable {

    
    public List<ExerciseWord> list;
    public PracticeInfo practice_info;
}
