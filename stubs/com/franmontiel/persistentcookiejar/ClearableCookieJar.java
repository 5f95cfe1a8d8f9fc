// Replacement for com.franmontiel:PersistentCookieJar (ClearableCookieJar), which no registry serves.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * An OkHttp cookie jar that can be emptied.
 */
public interface ClearableCookieJar extends CookieJar {

    /** Forgets every cookie, kept and in memory. */
    void a();
}
