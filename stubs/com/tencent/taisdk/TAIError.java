// Stand-in for the Tencent TAI SDK (com.tencent.taisdk.TAIError): the error of an answer, code 0
// when there is none.
package com.tencent.taisdk;

public class TAIError {
    public int code;
}
