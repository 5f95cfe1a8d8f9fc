// Stand-in for the Tencent TAI oral evaluation SDK (com.tencent.taisdk.TAIOralEvaluationCallback):
// tells whether a chunk was taken; see TAIOralEvaluation.
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
