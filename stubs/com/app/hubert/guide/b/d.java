// Replacement for com.github.huburt-Hu:NewbieGuide (OnLayoutInflatedListener), which no registry serves.
package com.app.hubert.guide.b;

import android.view.View;

/**
 * Called with a guide page's own layout once it is inflated over the activity.
 */
public interface d {
    void a(View guideView, com.app.hubert.guide.core.b controller);
}
