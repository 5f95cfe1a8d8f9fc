/*
 * Checks that MainActivity, on a freshly signed-in device, stores a push token in preferences and
 * sends it to the server. serverUser reads the user record over the app's own OkHttp client, so
 * the check sees what the server holds rather than local state. The test polls both sides until
 * they agree.
 */
package com.zaldarel.foreigners.module.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zaldarel.foreigners.AppTestSupport;
import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.net.http.OKHttpFactory;
import com.zaldarel.foreigners.net.http.RetrofitClient;
import com.zaldarel.foreigners.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The user record the server stand-in holds, as it answers it (raw, with all its fields). */
    private static String serverUser() throws Exception {
        // Built on the app's base URL property and the same OkHttp client instance the app uses.
        Request request = new Request.Builder()
                .url(System.getProperty(RetrofitClient.BASE_URL_KEY) + "user/info/c/c/end").build();
        return OKHttpFactory.INSTANCE.getOkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void thePushTokenIsRegisteredAndSentToTheServer() throws Exception {
        AppTestSupport.signInNewDevice();
        Robolectric.buildActivity(MainActivity.class, new Intent(ForeignersApp.appContext, MainActivity.class)).setup();

        String token = "";
        // Polls at most 500 times with 10 ms sleeps, about 5 s, idling the main looper each turn.
        // The isEmpty test is needed because contains("") is always true.
        for (int i = 0; i < 500 && (token.isEmpty() || !serverUser().contains(token)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            token = (String) PreferenceUtil.get(ForeignersApp.appContext, "xg_push_token_key", "");
        }
        assertFalse(token.isEmpty());
        // Matches the exact JSON field rather than any occurrence of the token.
        assertTrue(serverUser().contains("\"push_token\":\"" + token + "\""));
    }
}
