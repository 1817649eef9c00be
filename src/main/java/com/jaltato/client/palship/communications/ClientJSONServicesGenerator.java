/*
 * Builds Retrofit service proxies for JSON endpoints from one lazily created OkHttp builder,
 * Retrofit builder and Gson instance held per generator. Each createService call copies the shared
 * OkHttp setup, adds an interceptor that stamps user agent, access token and language headers, and
 * points the shared Retrofit builder at the client API base URL with that client. Logging, JSON
 * content type, pool and timeouts are set once, on the first call, and reused by every later
 * service.
 */
package com.jaltato.client.palship.communications;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LanguageUtils;
import com.jaltato.client.palship.Utils;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientJSONServicesGenerator {

    private final String LOG_TAG = ClientJSONServicesGenerator.class.getSimpleName();

    private Gson gson;
    private Retrofit.Builder builder;
    private OkHttpClient.Builder httpClientBuilder;
    private HttpLoggingInterceptor httpLoggingInterceptor;
    private Interceptor contentTypeInterceptor;

    /**
     * The token and language are read inside the interceptor, so each request uses the values
     * current when it is sent, not when the service was built.
     */
    public <S> S createService(final Context context, Class<S> serviceClass) {
        // Adds user agent, access token and language headers to every request
        Interceptor interceptor = chain -> {
            // Falls back to the device default when the original locale is null or prints as
            // blank; for example a null original locale on an en_US device gives "en_US".
            Locale selectedLanguage = LanguageUtils.getOriginalLocale() != null && !LanguageUtils.getOriginalLocale().toString().trim().isEmpty() ? LanguageUtils.getOriginalLocale() : Locale.getDefault();
            String languageCode = selectedLanguage.toString();

            // Only when both locales print as blank does the saved preference decide, defaulting
            // to Utils.APP_LANGUAGE_KEY.
            if (languageCode.trim().isEmpty()) {
                languageCode = PreferenceManager.getDefaultSharedPreferences(context).getString("com.jaltato.client.palship.prefs.language", Utils.APP_LANGUAGE_KEY);
            }

            // header() replaces any value of the same name set by the service interface; a null
            // token is sent as an empty string because OkHttp rejects null header values.
            Request newRequest  = chain.request().newBuilder()
                    .header("User-Agent", "CourierApp Android V1.7.1")
                    .header("Authorization-Token", Utils.getAccessToken(Utils.getAppSharedPreferences(context)) != null ? Utils.getAccessToken(Utils.getAppSharedPreferences(context)) : "")
                    .header("languageCode", Utils.getMappedServerLocaleCode(languageCode))
                    .build();

            return chain.proceed(newRequest);
        };

        // build() then newBuilder() yields a copy, so this per-service interceptor does not pile
        // up on the cached builder across calls.
        OkHttpClient okHttpClient = clientBuilder(context).build().newBuilder()
                .addInterceptor(interceptor)
                .build();

        // The Retrofit builder is shared, so baseUrl and client overwrite whatever an earlier call
        // set before build runs.
        Retrofit restAdapter = builder()
                .baseUrl(Configurations.getClientApiBaseUrl())
                .client(okHttpClient)
                .build();

        return restAdapter.create(serviceClass);
    }

    /**
     * Logging is added before the content-type interceptor, so it runs first and logs the request
     * before Content-Type is forced. The pool keeps up to 25 idle connections for 5 minutes; all
     * three timeouts count Configurations.CONNECTION_TIMEOUT in minutes.
     */
    private synchronized OkHttpClient.Builder clientBuilder(Context context) {
        if(httpClientBuilder == null) {
            httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.networkInterceptors().add(httpLoggingInterceptor());
            httpClientBuilder.networkInterceptors().add(contentTypeInterceptor());
            httpClientBuilder.connectionPool(new ConnectionPool(25, 5, TimeUnit.MINUTES));
            httpClientBuilder.readTimeout(Configurations.CONNECTION_TIMEOUT, TimeUnit.MINUTES);
            httpClientBuilder.connectTimeout(Configurations.CONNECTION_TIMEOUT, TimeUnit.MINUTES);
            httpClientBuilder.writeTimeout(Configurations.CONNECTION_TIMEOUT, TimeUnit.MINUTES);
            httpClientBuilder.followRedirects(true);
            httpClientBuilder.followSslRedirects(true);
        }
        return httpClientBuilder;
    }

    private synchronized Interceptor httpLoggingInterceptor() {
        if(httpLoggingInterceptor == null) {
            httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(Configurations.HTTP_LOGGING_LEVEL);
        }
        return httpLoggingInterceptor;
    }

    private synchronized Interceptor contentTypeInterceptor() {
        if(contentTypeInterceptor == null) {
            contentTypeInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor .Chain chain) throws IOException {
                    Request original = chain.request();
                    Request.Builder builder = original.newBuilder();
                    // Runs at network level, after the per-service headers, so this replaces any
                    // Content-Type already on the request.
                    builder.header("Content-Type", "application/json");

                    return chain.proceed(builder.build());
                }
            };
        }
        return contentTypeInterceptor;
    }

    private synchronized Gson gson() {
        if(gson == null) {
            // Pattern includes milliseconds and a numeric zone offset such as +0000.
            gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
        }
        return gson;
    }

    private synchronized Retrofit.Builder builder() {
        if(builder == null) {
            builder = new Retrofit.Builder()
                    .baseUrl(Configurations.getClientApiBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create(gson()));
        }
        return builder;
    }

}
