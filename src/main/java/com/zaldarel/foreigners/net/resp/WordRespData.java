/*
 * Adds to the shared RespData fields a list of WordTable rows.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.table.WordTable;

import java.io.Serializable;
import java.util.List;

public class WordRespData extends RespData implements Serializable {


    public List<WordTable> list;
}
