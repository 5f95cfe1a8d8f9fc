// Stand-in for the Tencent TAI oral evaluation SDK (com.tencent.taisdk.TAIOralEvaluationRet): the
// result of a session; see TAIOralEvaluation.
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    public double pronAccuracy;
    public double pronCompletion;
}
