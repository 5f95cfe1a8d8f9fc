// Stand-in for the Tencent TAI SDK under its shortened name com.tencent.taisdk.b (TAIError): the
// error of an answer, code 0 when there is none.
package com.tencent.taisdk;

public class b {
    /** code */
    public int a;
}
