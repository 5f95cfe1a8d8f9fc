// Stand-in for the Tencent TAI oral evaluation SDK under its shortened name com.tencent.taisdk.h
// (TAIOralEvaluationParam): the request settings; see d.
package com.tencent.taisdk;

import android.content.Context;

public class h {
    /** context */
    public Context a;
    /** appId */
    public String b;
    /** secretId */
    public String e;
    /** secretKey */
    public String f;
    /** token */
    public String g;
    /** soeAppId */
    public String j;
    /** sessionId */
    public String k;
    /** workMode */
    public int l;
    /** evalMode */
    public int m;
    /** fileType */
    public int n;
    /** storageMode */
    public int o;
    /** serverType */
    public int p;
    /** textMode */
    public int q;
    /** scoreCoeff */
    public double r;
    /** refText */
    public String s;
}
