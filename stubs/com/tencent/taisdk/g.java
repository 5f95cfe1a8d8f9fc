// Stand-in for the Tencent TAI oral evaluation SDK under its shortened name com.tencent.taisdk.g
// (TAIOralEvaluationListener): receives the result; see d.
package com.tencent.taisdk;

public interface g {
    /** onEvaluationData */
    void a(f data, i result, b error);
}
