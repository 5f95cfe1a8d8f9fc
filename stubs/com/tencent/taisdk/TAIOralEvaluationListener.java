// Stand-in for the Tencent TAI oral evaluation SDK (com.tencent.taisdk.TAIOralEvaluationListener):
// receives the results; see TAIOralEvaluation.
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {

    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result, TAIError error);

    void onFinalEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result,
                               TAIError error);

    void onEndOfSpeech();

    void onVolumeChanged(int volume);
}
