/*
 * Adds to the shared RespData fields a list of VipProduct items, the int show_wx_zfb_pay and a
 * banner string.
 */
package com.zaldarel.foreigners.net.resp;

import com.zaldarel.foreigners.data.bean.VipProduct;

import java.io.Serializable;
import java.util.List;

public class VipProductRespData extends RespData implements Serializable {

    public List<VipProduct> product_list;
    public int show_wx_zfb_pay;
    public String banner;
}
