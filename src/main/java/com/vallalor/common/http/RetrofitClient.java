/*
 * Builds and holds the Retrofit instance that services are created from, on one OkHttpClient
 * shared by its requests. The singleton from getInstance uses AppCache.getApiBaseUrl, while the
 * public constructor builds a separate client for a given base URL through AppCache.buildHttpsUrl.
 * Each client adds standard and device headers to every request, wraps the responses of requests
 * carrying a cachedSavePath header in ProgressResponseBody so progress reaches the registered
 * ProgressListener, and rewrites response Cache-Control to no-cache. reset stores a freshly read
 * MAC address and rebuilds the singleton's Retrofit, which also re-reads the base URL; services
 * created earlier keep the old instance.
 */
package com.vallalor.common.http;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.net.download.CustomConverterFactory;
import com.vallalor.lib.net.download.progress.ProgressResponseBody;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.UrlCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitClient {
    /**
     * Created lazily by getInstance and shared by its callers.
     */
    private static RetrofitClient instance;
    /**
     * One listener for the whole client, so downloads running at the same time all report to it;
     * it is cleared once a download reports done.
     */
    private ProgressListener progressListener;
    private Retrofit retrofit;

    private RetrofitClient() {
        initRetrofit();
    }

    /**
     * Unlike the singleton, this client uses the given base URL after AppCache.buildHttpsUrl and
     * is not stored in instance.
     */
    public RetrofitClient(String baseUrl) {
        initRetrofitWithBaseUrl(baseUrl);
    }

    /**
     * 获取RetrofitClient实例
     *
     * @return RetrofitClient实例
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        } else if (instance.retrofit == null) {
            instance.initRetrofit();
        }
        return instance;
    }

    /**
     * Builds a TLS socket factory over an in-memory KeyStore filled with certificates read from
     * app assets, one entry per certNames element keyed by its index ("0", "1", ...); any
     * exception along the way yields null instead of being thrown.
     */
    protected static SSLSocketFactory createSslSocketFactory(String[] certNames) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which must happen before certificate
            // entries can be set.
            keyStore.load(null, null);
            AssetManager assets = AppCache.context.getAssets();
            for (int i = 0; i < certNames.length; i++) {
                InputStream inputStream = assets.open("tmp/iptv");
                keyStore.setCertificateEntry(String.valueOf(i), certificateFactory.generateCertificate(inputStream));
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }

    private void initRetrofitWithBaseUrl(String baseUrl) {
        this.retrofit = new Retrofit.Builder().client(createOkHttpClient()).baseUrl(AppCache.buildHttpsUrl(baseUrl)).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(CustomConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(UrlCallAdapterFactory.createAsync()).build();
    }

    public static void reset() {
        // The MAC is re-read from the device first; the header interceptor reads it from AppCache
        // on each request.
        AppCache.setMacAddress(SystemUtils.getMacAddress());
        getInstance().initRetrofit();
    }

    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, write and read each time out after 10 seconds; a timeout arrives as
        // SocketTimeoutException, which ApiResponseTransformer treats as a network failure and may
        // answer from the cache.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(httpLoggingInterceptor);
        // Interceptors run in the order added: the header interceptor edits the request before the
        // download interceptor sees it, and the network interceptor added below runs last, nearest
        // the network.
        builder.addInterceptor(createHeaderInterceptor());
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                Response.Builder responseBuilder = response.newBuilder();
                // 带下载保存路径的请求，用可回报进度的响应体包装
                if (!TextUtils.isEmpty(request.header("cachedSavePath"))) {
                    ProgressResponseBody progressResponseBody = new ProgressResponseBody(response.body(), new com.vallalor.lib.net.download.progress.ProgressListener() {
                        @Override
                        public void onProgress(long bytesRead, long contentLength, boolean done) {
                            // The field is read at callback time, so a listener set after the
                            // request started still receives progress.
                            if (RetrofitClient.this.progressListener != null) {
                                RetrofitClient.this.progressListener.onProgress(bytesRead, contentLength, done);
                            }
                            if (done) {
                                // Clearing after done makes each listener serve one download; it
                                // must be set again through setProgressListener before the next
                                // one.
                                RetrofitClient.this.progressListener = null;
                            }
                        }
                    });
                    progressResponseBody.setDirectory(request.header("cachedSavePath"));
                    progressResponseBody.setFileName(request.header("cachedFileName"));
                    responseBuilder = responseBuilder.body(progressResponseBody);
                }
                return responseBuilder.build();
            }
        });
        builder.addNetworkInterceptor(createCacheInterceptor());
        builder.sslSocketFactory(createSslSocketFactory(new String[]{"iptv"}), new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] certificates, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certificates, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        });
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
        return builder.build();
    }

    private Interceptor createHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Headers are rebuilt on every request from current AppCache, settings and system
                // values, so a new login or language applies without rebuilding the client.
                String cachedMac = AppCache.getMacAddress();
                Request.Builder requestBuilder = chain.request().newBuilder();
                // header replaces any existing value; a null MAC is sent as an empty string rather
                // than left out.
                requestBuilder.header("Cache-Control", "no-cache").header("Content-Type", "application/json; charset=UTF-8").header("Accept-Encoding", "gzip, deflate").header("Connection", "keep-alive").header("Accept", "*/*").header("mac", cachedMac == null ? "" : cachedMac);
                String versionName = SystemUtils.getVersionName();
                if (StringUtils.isNotBlank(versionName)) {
                    requestBuilder.header("version", versionName);
                }
                // sessionKey is sent only when AppSettings holds LoginInfo with a non-blank key.
                if (AppSettings.getLoginInfo() != null) {
                    String sessionKey = AppSettings.getLoginInfo().sessionKey;
                    if (StringUtils.isNotBlank(sessionKey)) {
                        requestBuilder.header("sessionKey", sessionKey);
                    }
                }
                String language2 = SystemUtils.getLanguage();
                if (StringUtils.isNotBlank(language2)) {
                    requestBuilder.header("language", language2);
                }
                return chain.proceed(requestBuilder.build());
            }
        };
    }

    private Interceptor createCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().build()).newBuilder().header("Cache-Control", "no-cache").removeHeader("Pragma").build();
            }
        };
    }

    private void initRetrofit() {
        // Converters are tried in the order added: scalars first for String and primitive bodies,
        // then the custom converter, then Gson for everything else.
        this.retrofit = new Retrofit.Builder().client(createOkHttpClient()).baseUrl(AppCache.getApiBaseUrl()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(CustomConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(UrlCallAdapterFactory.createAsync()).build();
    }

    /**
     * Returns this so it can be chained with createService; the listener stays until a download
     * reports done.
     */
    public RetrofitClient setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    public <T> T createService(Class<T> serviceClass) {
        // Services are bound to the current retrofit; after reset or a rebuild, services must be
        // created again to use the new client.
        return this.retrofit.create(serviceClass);
    }
}
