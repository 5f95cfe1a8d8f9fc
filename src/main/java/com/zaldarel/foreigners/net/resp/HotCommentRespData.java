/*
 * Response payload extending RespData that adds one field: list, a list of HotComment entries.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.HotComment;

import java.io.Serializable;
import java.util.List;

public class HotCommentRespData extends RespData implements Serializable {
    public List<HotComment> list;
}
