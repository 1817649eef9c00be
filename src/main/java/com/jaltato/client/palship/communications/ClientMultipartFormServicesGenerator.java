/*
 * Builds Retrofit service proxies for multipart form uploads, keeping a lazily created,
 * per-instance OkHttp builder, Retrofit builder and Gson. Each createService call copies the
 * shared OkHttp setup and adds an application interceptor that stamps user agent, stored access
 * token, language and a multipart Content-Type header, then builds Retrofit against the client API
 * base URL with that client. Pool, timeouts, logging and the network interceptor are configured
 * only on the first call; the synchronized getters let concurrent first calls share the same
 * objects.
 */
package com.jaltato.client.palship.communications;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LanguageUtils;
import com.jaltato.client.palship.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientMultipartFormServicesGenerator {

    private Gson gson;
    private Retrofit.Builder builder;
    private OkHttpClient.Builder httpClientBuilder;
    private HttpLoggingInterceptor httpLoggingInterceptor;
    private Interceptor contentTypeInterceptor;

    /**
     * The Authorization-Token header value comes from the app's shared preferences at the moment
     * each request is sent.
     */
    public <S> S createService(final Context context, Class<S> serviceClass, final String accessToken) {
        // Adds user agent, access token, language and multipart content type headers to every request
        OkHttpClient okHttpClient = clientBuilder(context).build().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // header() replaces values of the same name, so this multipart Content-Type
                // overrides one set by the service interface; a null stored token becomes an empty
                // string since OkHttp rejects null header values. getOriginalLocale() must return
                // non-null here, as toString is called on it with no fallback.
                Request newRequest  = request.newBuilder()
                        .header("User-Agent", "CourierApp Android V1.7.1")
                        .header("Authorization-Token", Utils.getAccessToken(Utils.getAppSharedPreferences(context)) != null ? Utils.getAccessToken(Utils.getAppSharedPreferences(context)) : "")
                        .header("languageCode", Utils.getMappedServerLocaleCode(LanguageUtils.getOriginalLocale().toString()))
                        .header("Content-Type", "Multipart/form-data")
                        .build();

                return chain.proceed(newRequest);
            }
        }).build();

        // Shared Retrofit builder: baseUrl and client are overwritten on each call, so the client
        // from this call is the one the built Retrofit uses.
        Retrofit restAdapter = builder()
                .baseUrl(Configurations.getClientApiBaseUrl())
                .client(okHttpClient)
                .build();

        return restAdapter.create(serviceClass);
    }

    /**
     * Keeps up to 25 idle connections for 5 minutes each; timeouts count
     * Configurations.CONNECTION_TIMEOUT in minutes. Logging is added first, so it runs before the
     * second network interceptor.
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

                    // Forwards an unmodified copy of the request; no header is added at this
                    // stage.
                    return chain.proceed(builder.build());
                }
            };
        }
        return contentTypeInterceptor;
    }

    private synchronized Gson gson() {
        if(gson == null) {
            // Same date pattern as the JSON generator, with milliseconds and a numeric zone
            // offset.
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
