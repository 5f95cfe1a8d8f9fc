// Stand-in for the Tencent GDT ad SDK (com.qq.e.comm.compliance.DownloadConfirmListener): asked to
// confirm an ad's app download, with the address of the app's details.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {

    void onDownloadConfirm(Activity activity, int scenes, String infoUrl,
                           DownloadConfirmCallBack callBack);
}
