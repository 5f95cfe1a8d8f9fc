// Stand-in for the Tencent TAI oral evaluation SDK under its shortened name com.tencent.taisdk.f
// (TAIOralEvaluationData): one chunk of recorded audio; see d.
package com.tencent.taisdk;

public class f {
    /** audio */
    public byte[] a;
    /** seqId */
    public int b;
    /** bEnd */
    public boolean c;
}
