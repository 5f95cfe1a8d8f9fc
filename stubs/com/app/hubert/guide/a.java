// Replacement for com.github.huburt-Hu:NewbieGuide (NewbieGuide), which no registry serves.
package com.app.hubert.guide;

import android.app.Activity;

/**
 * Where a guide starts: a(activity) gives the builder of a guide shown over that activity.
 */
public class a {

    public static com.app.hubert.guide.core.a a(Activity activity) {
        return new com.app.hubert.guide.core.a(activity);
    }
}
