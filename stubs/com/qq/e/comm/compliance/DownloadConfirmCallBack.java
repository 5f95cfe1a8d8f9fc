// Stand-in for the Tencent GDT ad SDK (com.qq.e.comm.compliance.DownloadConfirmCallBack): the
// user's answer to an ad's download confirmation.
package com.qq.e.comm.compliance;

public interface DownloadConfirmCallBack {

    void onConfirm();

    void onCancel();
}
