// Stand-in for the Tencent TAI oral evaluation SDK under its shortened name com.tencent.taisdk.j
// (TAIOralEvaluationWord): the result for one word of the reference text; see d.
package com.tencent.taisdk;

public class j {
    /** pronAccuracy */
    public double c;
    /** word */
    public String e;
}
