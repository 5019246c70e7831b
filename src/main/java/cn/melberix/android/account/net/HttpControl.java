/*
 * Builds and holds one shared OkHttp client and Retrofit instance for the account APIs. init must
 * run first: it stores the context, builds the client with persistent cookies and interceptors,
 * then creates Retrofit on the platform base URL. The API getters create Retrofit proxies on first
 * use and cache them, so calling them before init fails on the null Retrofit. Each request gets
 * three layers of headers, and later layers replace earlier ones with the same name.
 */
package cn.melberix.android.account.net;

import android.content.Context;

import cn.melberix.android.account.cookiejar.PersistentCookieJar;
import cn.melberix.android.account.cookiejar.cache.SetCookieCache;
import cn.melberix.android.account.cookiejar.persistence.SharedPrefsCookiePersistor;
import cn.melberix.android.account.util.DeviceInformationUtil;
import cn.melberix.android.account.util.PlatformConfig;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpControl {

    /**
     * Connect timeout in seconds; init passes it with TimeUnit.SECONDS.
     */
    private static final int CONNECT_TIME_OUT = 10;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpControl mInstance;   //声明成 volatile

    //请求头Map
    public static final HashMap<String, String> sRequestHeaderArray = new HashMap<>();

    /**
     * Retrofit proxies, each created by its getter on the first call and reused after that.
     */
    private V3AccountApi mV3AccountApi;
    private ProtocolApi mProtocolApi;
    private TestApi mTestApi;

    /**
     * Set by init and used by getCookieJar and getCookies to reach the shared-preferences cookie
     * store.
     */
    private Context mContext;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;

    //构造添加公共 请求头 以及 公共 拦截器
    private Request addGenerateHeader(Request.Builder builder, HashMap<String, String> headerArray) {

        //公共添加内容
        builder.addHeader("X-MelbeRix-Mobile-Requested", DeviceInformationUtil.getHeader())
                .addHeader("Device-Data", DeviceInformationUtil.getDeviceHeader())
                .addHeader("PID", PlatformConfig.getPID())
                .addHeader("Api-Version", "3.1.0");

        //单个添加
        if (null != headerArray && !headerArray.isEmpty()) {
            // header() replaces any value already set under that name, so an init header named
            // "PID" overrides the fixed PID added above.
            for (String key : headerArray.keySet()) {
                builder.header(key, headerArray.get(key));
            }
        }
        //统一添加
        if (null != sRequestHeaderArray && !sRequestHeaderArray.isEmpty()) {
            // The static map is applied last and read on every request, so its entries override
            // both earlier layers, and entries added after init still reach later requests.
            for (String key : sRequestHeaderArray.keySet()) {
                builder.header(key, sRequestHeaderArray.get(key));
            }
        }

        return builder.build();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating one.
     */
    public static HttpControl getInstance() {
        if (mInstance == null) {
            synchronized (HttpControl.class) {
                if (mInstance == null) {
                    mInstance = new HttpControl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Retrofit tries converters in registration order, so the scalars converter handles String
     * bodies, such as TestApi's Response<String>, and every other type goes to Gson.
     */
    private void setBaseUrl(String baseUrl) {
        mRetrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each call builds a new jar over the same persisted store; it is a separate instance from the
     * jar that init installs in the client.
     */
    public CookieJar getCookieJar() {
        return new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext));
    }

    /**
     * Reads cookies straight from the shared-preferences store rather than from the client's
     * in-memory cache.
     */
    public List<Cookie> getCookies() {
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(mContext);
        return sharedPrefsCookiePersistor.loadAll();
    }

    public V3AccountApi getLoginApi() {
        if (null == mV3AccountApi) {
            mV3AccountApi = mRetrofit.create(V3AccountApi.class);
        }
        return mV3AccountApi;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public ProtocolApi getProtocolApi() {
        if (null == mProtocolApi) {
            mProtocolApi = mRetrofit.create(ProtocolApi.class);
        }
        return mProtocolApi;
    }

    public TestApi getTestApi() {
        if (null == mTestApi) {
            mTestApi = mRetrofit.create(TestApi.class);
        }
        return mTestApi;
    }

    /**
     * The headers map is captured by reference in the interceptor below, so later changes to it
     * affect later requests.
     */
    public void init(Context context, boolean isDebug, HashMap<String, String> headers) {
        mContext = context;

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        //请求数据的拦截器
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // 持久化Cookies
        CookieJar cookieJar = new PersistentCookieJar(
                new SetCookieCache(),
                new SharedPrefsCookiePersistor(context));

        //HttpClient的设置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
        // 自动重连
        builder.retryOnConnectionFailure(true);

        builder.cookieJar(cookieJar);
        // Release builds bypass any system proxy; debug builds keep the default proxy selection.
        if (!isDebug) {
            builder.proxy(Proxy.NO_PROXY);
        }
        // Added first, so the logging and captcha interceptors after it see requests that already
        // carry the added headers.
        builder.addInterceptor(chain -> {
            // 拦截器，添加公用请求头
            Request.Builder rb = chain.request().newBuilder();
            Request request = addGenerateHeader(rb, headers);
            return chain.proceed(request);
        });

        if (isDebug) {
            builder.addInterceptor(loggingInterceptor);// debug下，用于日志打印
        }
        // Added after the others, so it runs on requests that already have their headers.
        builder.addInterceptor(new CaptchaInterceptor()); // 验证码拦截器

        mOkHttpClient = builder.build();
        // The base URL is read only here; a change in PlatformConfig takes effect only when init
        // runs again.
        setBaseUrl(PlatformConfig.getMelberixUrl()); // 初始化baseUrl
    }
}
