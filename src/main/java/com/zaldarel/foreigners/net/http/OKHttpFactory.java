/*
 * An enum singleton that holds one OkHttpClient. Each request first passes through a signing
 * interceptor and then a header interceptor, with cookies kept in a persistent jar. The
 * constructor reads the user agent before building the client, and both it and getCookieJar use
 * ForeignersApp.context, so that context has to be set before INSTANCE is first touched.
 */
package com.zaldarel.foreigners.net.http;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.zaldarel.foreigners.ForeignersApp;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public enum OKHttpFactory {
    INSTANCE;

    private ClearableCookieJar cookieJar;

    /**
     * Values are URL-encoded into the map because RequestSigner decodes each one before hashing,
     * so the signed text holds the raw values. A repeated query name keeps only its first value,
     * and a form field with the same name as a query parameter overwrites it.
     */
    public Interceptor authInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Map<String, String> requsetParams = new HashMap<>();
            HttpUrl httpUrl = request.url();

            Set<String> set = httpUrl.queryParameterNames();
            for (String key : set) {
                requsetParams.put(key, URLEncoder.encode(httpUrl.queryParameter(key), "utf-8"));
            }
            FormBody.Builder newFormBody = null;
            // Only a POST whose body is a FormBody gets a rebuilt body. A POST with any other body
            // keeps that body and gets the signature in the query instead.
            if ("POST".equals(request.method())) {
                if (request.body() instanceof FormBody) {
                    newFormBody = new FormBody.Builder();
                    FormBody oldFormBody = (FormBody) request.body();
                    int paramsSize = oldFormBody.size();
                    if (paramsSize > 0) {
                        for (int i = 0; i < paramsSize; i++) {
                            requsetParams.put(oldFormBody.name(i),
                                    URLEncoder.encode(oldFormBody.value(i), "utf-8"));
                            newFormBody.addEncoded(oldFormBody.encodedName(i),
                                    oldFormBody.encodedValue(i));
                        }
                    }
                }
            }
            // The map is replaced by the signer's result, which holds only sign and t, so the
            // loops below add just those two entries. For GET /a?x=1, the new URL is /a?x=1 plus
            // sign and t, in HashMap order.
            requsetParams = RequestSigner.signParams(URLDecoder.decode(httpUrl.encodedPath(),
                    "utf-8"), requsetParams);
            HttpUrl.Builder newHttpUrlBuilder = httpUrl.newBuilder()
                    .scheme(httpUrl.scheme())
                    .host(httpUrl.host());
            // GET requests carry the signature in the query, POST requests in the form body
            if (newFormBody == null) {
                for (Map.Entry<String, String> entry : requsetParams.entrySet()) {
                    newHttpUrlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            } else {
                for (Map.Entry<String, String> entry : requsetParams.entrySet()) {
                    newFormBody.addEncoded(entry.getKey(), entry.getValue());
                }
            }
            Request newRequest = request.newBuilder()
                    .method(request.method(), newFormBody != null ? newFormBody.build() :
                            request.body())
                    .url(newHttpUrlBuilder.build())
                    .build();
            return chain.proceed(newRequest);
        }
    };
    /**
     * The constructor replaces "" before any request runs, and the interceptor reads this field at
     * call time.
     */
    private String userAgent = "";
    public Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder newBuilder = request.newBuilder();
            // addHeader appends rather than replaces. OkHttp adds its own default User-Agent only
            // when a request has none, so an empty value here leaves that default in place.
            if (userAgent != null && !"".equals(userAgent)) {
                newBuilder.addHeader("User-Agent", userAgent);
            }
            return chain.proceed(newBuilder.build());
        }
    };
    private final OkHttpClient okHttpClient;

    OKHttpFactory() {
        userAgent = ClientInfo.getUserAgent();
        okHttpClient = new OkHttpClient
                .Builder()
                .addInterceptor(authInterceptor)
                .cookieJar(getCookieJar())
                .addInterceptor(headerInterceptor)
                .build();

    }

    /**
     * Creates the jar on the first call. On every call, cookies found for the first host are
     * rebuilt as host-only cookies for the second host, keeping name, value, expiry and path; for
     * example, two stored cookies become two new ones. The constructor calls this once, and each
     * later call repeats the copy.
     */
    public ClearableCookieJar getCookieJar() {
        if (cookieJar == null) {
            cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor
                    (ForeignersApp.context));
        }
        // Cookies stored for the first host are cleared and saved again for the second host
        final List<Cookie> cookies = cookieJar.
                loadForRequest(HttpUrl.parse("http://api.lexicon.example/"));
        if (cookies != null && cookies.size() > 0) {
            cookieJar.a();
            final List<Cookie> listCookies = new ArrayList<>();
            for (Cookie cookie : cookies) {
                Cookie newCookie = new Cookie.Builder()
                        .name(cookie.name())
                        .value(cookie.value())
                        .hostOnlyDomain("www.study.example")
                        .expiresAt(cookie.expiresAt())
                        .path(cookie.path()).build();
                listCookies.add(newCookie);
            }
            cookieJar.saveFromResponse(HttpUrl.parse("http://www.study.example/"),
                    listCookies);
        }
        return cookieJar;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void clearCookie() {
        if (cookieJar != null) {
            cookieJar.a();
        }
    }

}
