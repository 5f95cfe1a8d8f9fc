// Stand-in for the Tencent TAI oral evaluation SDK under its shortened name com.tencent.taisdk.i
// (TAIOralEvaluationRet): the result of a request; see d.
package com.tencent.taisdk;

import java.util.List;

public class i {
    /** pronAccuracy */
    public double b;
    /** words */
    public List<j> f;
}
