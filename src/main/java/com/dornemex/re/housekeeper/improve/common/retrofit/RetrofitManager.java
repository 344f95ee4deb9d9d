/*
 * Builds and caches one ApiService. Each getService call works out the base URL again: it uses the
 * endpoint from the stored ycdata, or DEFAULT_ENDPOINT, and passes it through VKHttp.url. The
 * client and service are rebuilt only when that URL differs from the cached one. The OkHttp
 * interceptor reads the token when each request is sent, so a login after the service was built
 * takes effect without a rebuild.
 */
package com.dornemex.re.housekeeper.improve.common.retrofit;

import android.text.TextUtils;

import com.aldemex.http.VKHttp;
import com.dornemex.re.housekeeper.utils.LoginStoreUtil;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 管家服务端的 Retrofit：地址取宿主传入 ycdata 的 endpoint（经 VKHttp.url，api.server 设置时指向该服务器），
 * 登录后每个请求带 token 头
 */
public class RetrofitManager {
    public static final String DEFAULT_ENDPOINT = "https://api.portal.example/";
    private static ApiService sService;
    private static String sBaseUrl;

    /**
     * synchronized so concurrent callers cannot build two services or see sService and sBaseUrl
     * out of step.
     */
    public static synchronized ApiService getService() {
        String baseUrl = VKHttp.url(endpoint()).toString();
        // Example: the ycdata endpoint changes from host A to host B between calls, so baseUrl no
        // longer equals sBaseUrl and a new Retrofit is built; an unchanged endpoint reuses the
        // cached service.
        if (sService == null || !baseUrl.equals(sBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                String token = LoginStoreUtil.getToken();
                // With a null or empty token the request goes out without the header, as before
                // login.
                if (!TextUtils.isEmpty(token)) {
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }).build();
            sService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            sBaseUrl = baseUrl;
        }
        return sService;
    }

    private static String endpoint() {
        String ycdata = LoginStoreUtil.getYcData();
        if (!TextUtils.isEmpty(ycdata)) {
            try {
                String endpoint = new JSONObject(ycdata).optString("endpoint");
                if (!TextUtils.isEmpty(endpoint)) {
                    return endpoint.endsWith("/") ? endpoint : endpoint + "/";
                }
            } catch (JSONException e) {
                // Unparseable ycdata falls through to DEFAULT_ENDPOINT.
                e.printStackTrace();
            }
        }
        return DEFAULT_ENDPOINT;
    }
}
