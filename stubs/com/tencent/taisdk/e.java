// Stand-in for the Tencent TAI oral evaluation SDK under its shortened name com.tencent.taisdk.e
// (TAIOralEvaluationCallback): tells whether a request was taken; see d.
package com.tencent.taisdk;

public interface e {
    /** onResult */
    void a(b error);
}
