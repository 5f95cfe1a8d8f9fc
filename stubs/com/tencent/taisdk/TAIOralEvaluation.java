// Stand-in for the Tencent TAI oral evaluation SDK (com.tencent.taisdk.TAIOralEvaluation). It is
// no speech engine: the score of a session is derived from whether any recorded audio reached it.
// With audio, the reference text counts as read in full (accuracy 100, completion 1); without, as
// not read (0 and 0). Each chunk is answered at once, the end chunk also as the final result.
package com.tencent.taisdk;

public class TAIOralEvaluation {

    private TAIOralEvaluationListener listener;
    private String sessionId;
    private long audioBytes;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public void oralEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationData data,
                               TAIOralEvaluationCallback callback) {
        // Chunks of one recording share a session id; a new id starts a new count.
        if (sessionId == null || !sessionId.equals(param.sessionId)) {
            sessionId = param.sessionId;
            audioBytes = 0;
        }
        if (data.audio != null) {
            audioBytes += data.audio.length;
        }
        TAIError error = new TAIError();
        if (callback != null) {
            callback.onResult(error);
        }
        if (listener == null) {
            return;
        }
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.pronAccuracy = audioBytes > 0 ? 100 : 0;
        ret.pronCompletion = audioBytes > 0 ? 1 : 0;
        listener.onEvaluationData(data, ret, error);
        if (data.bEnd) {
            listener.onFinalEvaluationData(data, ret, error);
        }
    }
}
