package com.zaldarel.foreigners.net.resp;

import java.io.Serializable;

public class PackageUpdateResp extends RespData implements Serializable {
}
