/*
 * Response payload extending RespData that adds question_list, a list of CommonProblem entries.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.CommonProblem;

import java.io.Serializable;
import java.util.List;

public class ProblemResp extends RespData implements Serializable {
    public List<CommonProblem> question_list;
}
