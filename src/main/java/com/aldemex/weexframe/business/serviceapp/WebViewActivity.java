/*
 * Shows a Tencent X5 WebView that opens a given URL, after adding environment parameters, with a
 * JavaScript bridge registered as "ycapp". newInstance packs the title, URL, park, environment
 * list, market and mall-city IDs and a shop-bridge flag into the Intent. onCreate reads them back,
 * wires the views, bridge and clients, records the host of the final URL and loads it. The
 * WebViewClient sends dial links to the dialer, hands URLs to the Alipay interceptor, routes
 * WeChat pay links and tells the bridge whether each page is on the recorded host. Activity and
 * permission results go to the chrome client or the bridge.
 */
package com.aldemex.weexframe.business.serviceapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bellelia.base.WebBaseViewActivity;
import com.bellelia.user.UserHelper;
import com.bellelia.utils.permission.PermissionManager;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.aldemex.mcc.widget.util.KLog;
import com.aldemex.weexframe.JsInterface;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.util.WebViewUtil;
import com.aldemex.weexframe.util.X5WebChromeClient;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends WebBaseViewActivity implements View.OnClickListener{

  public static final String KEY_URL="key_url";
  public static final String KEY_TITLE="key_title";
  public static final String KEY_PARK_ID = "key_park_id";
  public static final String KEY_ENV_VARIABLES = "key_env_variables";
  private static final String KEY_MARKET_ID = "key_market_id";
  private static final String KEY_MALL_CITY_ID = "key_mallcity_id";
  private final String PAGE_NAME="WebViewActivity";
  private X5WebChromeClient chromeClient;
  private JsInterface jsInterface;
  private ImageView backIv,closeIv;
  private TextView titleTv;
  private ProgressBar progressBar;
  private static final String KEY_IS_OPEN_SHOP_JS = "key_is_open_shop_js";
  private boolean isOpenShopJs;
  /**
   * The "referer" query value of the opening URL, later sent as the Referer header when loading
   * WeChat pay pages.
   */
  private String payRefer;
  /** Host of the URL the page was opened with; only its pages may use the ycapp bridge. */
  private String trustedHost;

  /**
   * The shorter overloads pass null for every missing extra and false for the shop bridge.
   */
  public static void newInstance(Context context,String url){
    newInstance(context,null,url, null,null,null,null);
  }

  public static void newInstance(Context context,String title,String url){
    newInstance(context,title,url, null,null,null,null);
  }

  public static void newInstance(Context context,String title, String url, String parkId,
      String strEnv,String marketId,String mallCityId){
    newInstance(context, title, url, parkId, strEnv, marketId, mallCityId, false);
  }

  public static void newInstance(Context context,String title, String url, String parkId,
      String strEnv,String marketId,String mallCityId,boolean isOpenShopJs){
    Intent intent=new Intent(context,WebViewActivity.class);
    intent.putExtra(KEY_TITLE,title);
    intent.putExtra(KEY_URL,url);
    intent.putExtra(KEY_PARK_ID,parkId);
    intent.putExtra(KEY_ENV_VARIABLES,strEnv);//环境变量
    intent.putExtra(KEY_MARKET_ID,marketId);
    intent.putExtra(KEY_MALL_CITY_ID,mallCityId);
    intent.putExtra(KEY_IS_OPEN_SHOP_JS,isOpenShopJs);
    // NEW_TASK lets callers start this screen from a Context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @SuppressLint("setJavaScriptEnabled")
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.widget_activity_web_view);
    StatusBarUtil.setLightMode(this);
    StatusBarUtil.setColor(this,getResources().getColor(R.color.widget_color_white),0);

    String title = getIntent().getStringExtra(KEY_TITLE);//第三方服务 title
    String url = getIntent().getStringExtra(KEY_URL);//第一方服务 URL
    String parkId = getIntent().getStringExtra(KEY_PARK_ID);//当前车场
    String strEnv = getIntent().getStringExtra(KEY_ENV_VARIABLES);//环境变量
    String marketId = getIntent().getStringExtra(KEY_MARKET_ID);//店铺ID
    String mallCityId = getIntent().getStringExtra(KEY_MALL_CITY_ID);
    isOpenShopJs = getIntent().getBooleanExtra(KEY_IS_OPEN_SHOP_JS, false);//是否打开了店铺的桥

    backIv = findViewById(R.id.back_iv);
    closeIv = findViewById(R.id.close_iv);
    titleTv = findViewById(R.id.title_tv);
    progressBar = findViewById(R.id.progress_pb);
    webView = findViewById(R.id.webview);
    backIv.setOnClickListener(this);
    closeIv.setOnClickListener(this);
    if (!TextUtils.isEmpty(title)) {
      titleTv.setText(title);
    }
    // Both branches build the bridge the same way except for the third argument, which carries the
    // isOpenShopJs flag.
    if(isOpenShopJs) {
      jsInterface = new JsInterface(this, webView, true);
    } else {
      jsInterface = new JsInterface(this, webView, false);
    }
    // The bridge is added before loadUrl, so the first page can already reach the "ycapp" object.
    webView.addJavascriptInterface(jsInterface, "ycapp");
    webView.setWebViewClient(client);
    chromeClient = new X5WebChromeClient(this,progressBar,titleTv);
    webView.setWebChromeClient(chromeClient);
    KLog.e("TAG", "enter webview url=" + url);
    // filterUrlForPay returns the URL unchanged and only records payRefer; it must run on the
    // original URL, before parameters are appended.
    url = filterUrlForPay(url);
    url = addEnvVariable(url, parkId, strEnv, marketId, mallCityId);
    KLog.e("TAG", "add webview url=" + url);
    // A null URL leaves trustedHost null, and then only URLs without a host match in isTrustedUrl.
    trustedHost = url == null ? null : Uri.parse(url).getHost();
    webView.loadUrl(url);
  }

  /**
   * Parse failures are caught and printed, so a bad URL leaves payRefer as it was.
   */
  private String filterUrlForPay(String url) {
    try {
      Uri uri = Uri.parse(url);
      payRefer = uri.getQueryParameter("referer");
      KLog.e("TAG", "filterUrlForPay: payRefer=" + (payRefer == null ? "null" : payRefer));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return url;
  }

  /**
   * Compares hosts case-insensitively: if the page opened on host "A.com", then "a.com" matches
   * and "b.com" does not.
   */
  private boolean isTrustedUrl(String url) {
    String host = Uri.parse(url).getHost();
    return host == null ? trustedHost == null : host.equalsIgnoreCase(trustedHost);
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.back_iv) {
      clickHeadLeftButton();
    } else if (v.getId() == R.id.close_iv) {
      closeActivity();
    }
  }



  /**
   * Builds a query string from the JSON array of varKey/varValue pairs. Example: url "page",
   * strEnv [{"varKey":"parkId"},{"varKey":"city","varValue":"5"}] and parkId "P1" give params
   * "&parkId=P1&city=5" and the result "page?parkId=P1&city=5". An empty strEnv returns the URL
   * untouched.
   */
  private String addEnvVariable(String url, String parkId, String strEnv, String marketId,
      String mallCityId) {
    if(TextUtils.isEmpty(strEnv)) {
      return url;
    }
    JSONArray jsonArray = JSONArray.parseArray(strEnv);
    String params = "";
    for (int i = 0; i < jsonArray.size(); i++) {
      JSONObject jsonObject = jsonArray.getJSONObject(i);
      String varKey = jsonObject.getString("varKey");
      String varValue = jsonObject.getString("varValue");
      // parkId is added only when non-empty; endpoint always gets a fixed address whatever
      // varValue holds; marketId and mallCityId come from the arguments, not from varValue.
      if(varKey.equals("parkId")) {//当前选取的停车场 parkId
        if(!TextUtils.isEmpty(parkId)) {
          params += "&" + varKey + "=" + parkId;
        }
      } else if(varKey.equals("endpoint")) {//该字段改为正式地址
        params += "&" + varKey + "=" + "https://api.service-host.example/";
      } else if(varKey.equals("marketId")) {
        params += "&" + varKey + "=" + marketId;
      } else if(varKey.equals("mallCityId")) {
        params += "&" + varKey + "=" + mallCityId;
      } else {
        params += "&" + varKey + "=" + varValue;
      }
    }
    // If the URL already has a query, params are appended with their leading '&'; otherwise the
    // first '&' becomes '?'. Empty params leave the URL as it was.
    if(url.contains("?")) {
      url = url + params;
    } else {
      if(params.length() > 1) {
        url = url + "?" + params.substring(1, params.length());
      } else {
        url = url + params;
      }
    }
    return url;
  }

  @Override protected void onDestroy() {
    // WebView teardown is posted to this thread's looper, so it runs after super.onDestroy
    // returns; handleMessage never reads the message code.
    MyHandler myHandler = new MyHandler(this);
    myHandler.sendEmptyMessage(291);
    super.onDestroy();
  }

  /**
   * Holds the activity in a soft reference but works on the outer webView field; nulling that
   * field makes any second run a no-op.
   */
  class MyHandler extends Handler{
    SoftReference<Activity> softActivity;
    public MyHandler(Activity activity) {
      softActivity = new SoftReference<Activity>(activity);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (webView != null) {
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVisibility(View.GONE);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
      }
    }
  }

  /**
   * 拦截页面跳转：拨号、支付宝/微信支付及重定向链接
   */
  private WebViewClient client = new WebViewClient() {
    // Checks run in a fixed order: dial links, then the Alipay interceptor, then WeChat pay, then
    // Tenpay with Referer, then the redirect marker; anything left is loaded by the WebView itself
    // after the host check.
    @Override public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
      Logger.e("shouldOverrideUrlLoading=" + url);
      if(!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        startActivity(intent);
        return true;
      }
      // Everything from here on uses the token-added path, but the host check below still uses the
      // original url.
      String path = WebViewUtil.addTokenUrl(url, UserHelper.getToken());
      final PayTask task = new PayTask(WebViewActivity.this);
      boolean isIntercepted = task.payInterceptorWithUrl(path, true,  new H5PayCallback() {

        @Override
        public void onPayResult(final H5PayResultModel result) {
          // The pay callback may run off the main thread, so each WebView call is posted through
          // runOnUiThread.
          final String url = result.getReturnUrl();
          if (!TextUtils.isEmpty(url)) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                webView.loadUrl(url);
              }
            });
          }

          // Any result code other than "9000" steps back one page when the history allows it.
          if(!TextUtils.equals(result.getResultCode(), "9000")) {//表示支付失败
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if(WebViewActivity.this.webView.canGoBack()) {
                  WebViewActivity.this.webView.goBack();
                }
              }
            });
          }
        }
      });
      if (isIntercepted) {
        return true;
      } else {
        if (path.startsWith("weixin://wap/pay?")) {
          try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(path));
            // Any result comes back through onActivityResult, which passes it to the chrome client
            // or the bridge.
            startActivityForResult(intent, 200);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(WebViewActivity.this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
          }
          return true;
        } else if (path.toLowerCase().startsWith("https://wx.tenpay.com/")) {
          // The Referer header is only added when the opening URL carried a referer; otherwise the
          // link falls through to the later checks.
          if (!TextUtils.isEmpty(payRefer)) {
            //微信支付时在请求头中添加Referer
            KLog.e("TAG", "shouldOverrideUrlLoading: addheader->path=" + path);
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", payRefer);
            webView.loadUrl(path, extraHeaders);
            return true;
          }
        }
        // URLs carrying this marker are loaded explicitly with the token-added path and consumed
        // here.
        if (path.contains("#cloudcity_redirect")) {
          webView.loadUrl(path);
          return true;
        }
        // Leaving the recorded host revokes the bridge flag before navigation; onPageStarted then
        // sets it again for the page that actually loads.
        if (!isTrustedUrl(url)) {
          jsInterface.setPageTrusted(false);
        }
        return false;
      }
    }

    // This also covers loads that never pass through shouldOverrideUrlLoading, such as the first
    // loadUrl from onCreate.
    @Override public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      super.onPageStarted(webView, url, favicon);
      jsInterface.setPageTrusted(isTrustedUrl(url));
    }
  };

  @Override
  public void onBackPressed() {
    // The system back key behaves exactly like the title bar's back icon.
    clickHeadLeftButton();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // When the chrome client reports the result as handled, the bridge never sees it.
    boolean isProcess = chromeClient.onActivityResult(requestCode, resultCode, intent);
    if(isProcess) {
      return;
    }
    //处理上传图片
    jsInterface.onActivityResult(requestCode, resultCode, intent);
  }

  @TargetApi(23)
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Codes 999 and 1277 are forwarded to the bridge; 1024 re-checks the camera permission and
    // calls takeCamera with the outcome, adding a hint toast when the permission is missing.
    switch (requestCode) {
      case 999:
      case 1277:{
        jsInterface.onRequestPermissionsResult(requestCode);
        break;
      }
      case 1024:{
        /*webView打开相机*/
        if(PermissionManager.getInstance().checkPermissions(this, PermissionManager.CAMERA_PERMISSIONS)) {//权限处理成功
          if(chromeClient != null) {
            chromeClient.takeCamera(this, true);
          }
        } else {
          if(chromeClient != null) {
            chromeClient.takeCamera(this, false);
          }
          Toast.makeText(this,"请打开【相机】开关，并重试拍照操作", Toast.LENGTH_LONG).show();
        }
        break;
      }
    }

  }
}
