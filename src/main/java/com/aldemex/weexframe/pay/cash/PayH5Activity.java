/*
 * Hosts a payment web page, loaded from a URL or from inline HTML passed in Intent extras, and
 * hands payment steps off to the Alipay SDK or the WeChat app. onCreate reads the extras,
 * registers this activity as the JavaScript object "ycapp" and installs the WebViewClient. Page
 * navigations then go through shouldOverrideUrlLoading, which picks the payment path. The
 * payChannel field decides how the page ends: onResume closes it after a WeChat launch, and the
 * Alipay callback either posts a result or follows a return URL. finish publishes union and Huiyu
 * outcomes through EventBus and through the activity result.
 */
package com.aldemex.weexframe.pay.cash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.bellelia.base.WebBaseViewActivity;
import com.bellelia.dialog.YCCustomDialog;
import com.bellelia.dialog.YCCustomDialogType;
import com.bellelia.dialog.YCCustomDialogUtils;
import com.bellelia.utils.Utils;
import com.bellelia.widget.X5WebView;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.PayChannel;
import com.aldemex.weexframe.pay.PayConstant;
import com.aldemex.weexframe.pay.YCPayEvent;
import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;
import com.aldemex.weexframe.util.X5WebChromeClient;
import com.aldemex.weexframe.util.tencent.Foreground;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 为H5需要的支付相关提供支持
 */

public class PayH5Activity extends WebBaseViewActivity implements View.OnClickListener {
  /**
   * 支付方式 通过Intent 传递
   */
  public static final String KEY_PAY_CHANNEL = "KEY_PAY_CHANNEL";
  /**
   * KEY_SOURCE_TYPE must hold SOURCE_TYPE_URL or SOURCE_TYPE_H5_CODE, and KEY_SOURCE_DATA holds
   * the URL or the HTML text to match.
   */
  public static final String KEY_SOURCE_TYPE = "KEY_SOURCE_TYPE";
  public static final String KEY_SOURCE_DATA = "KEY_SOURCE_DATA";

  /**
   * 加载的源来自于URL
   */
  public static final int SOURCE_TYPE_URL = 1;
  /**
   * 加载的源来自于HTML的Code
   */
  public static final int SOURCE_TYPE_H5_CODE = 2;

  private final String TAG = PayH5Activity.class.getSimpleName();

  /**
   * Read from the KEY_PAY_CHANNEL extra. It stays null when that extra is absent or is not a
   * PayChannel; then finish posts no event, onResume never auto-closes and Alipay results only
   * navigate the page.
   */
  private PayChannel payChannel;
  /**
   * Chooses status 1 or 0 and the matching message in finish for the union and Huiyu channels.
   */
  private boolean parkCardUnionHuiyuPaySuccess = false;
  /**
   * Records whether the WeChat app was launched, so onResume can close the page when the user
   * comes back.
   */
  private boolean isLaunchWXPay = false;
  private YCCustomDialog customDialog;
  /**
   * Value of the start URL's "referer" query parameter. When it is non-empty it is sent as the
   * Referer header on the first load and on each tenpay page load.
   */
  private String wxPayReferer;

  private static final String KEY_PAY_STATUS = "payStatus";
  private static final String KEY_PAY_MSG = "payMsg";

  /**
   * 跳转Activity
   *
   * @param context
   */
  public static void startActivity(Context context, Bundle bundle) {
    Intent intent = new Intent(context, PayH5Activity.class);
    intent.putExtras(bundle);
    // An Activity context starts the page directly. Otherwise the current foreground activity is
    // used so the page joins its task; NEW_TASK is added only as a fallback, because a
    // non-Activity context needs it to start an activity.
    if (context instanceof Activity) {
      context.startActivity(intent);
    } else {
      if (Foreground.get().getCurrentActivity() != null && Foreground.get().getCurrentActivity().get() != null) {
        Foreground.get().getCurrentActivity().get().startActivity(intent);
      } else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
  }

  /**
   * The caller gets RESULT_OK from finish, plus payStatus and payMsg extras for the union and
   * Huiyu channels.
   */
  public static void startActivityForResult(Activity context, Bundle bundle, int requestCode) {
    Intent intent = new Intent(context, PayH5Activity.class);
    intent.putExtras(bundle);
    context.startActivityForResult(intent, requestCode);
  }

  @Override
  @SuppressLint("setJavaScriptEnabled")
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.widget_activity_web_view);
    StatusBarUtil.setLightMode(this);
    // 白色状态栏
    StatusBarUtil.setColor(this, this.getResources().getColor(R.color.widget_color_white), 0);
    webView = (X5WebView) findViewById(R.id.webview);
    this.findViewById(R.id.back_iv).setOnClickListener(this);
    this.findViewById(R.id.close_iv).setOnClickListener(this);
    ((TextView) this.findViewById(R.id.title_tv)).setText("");
    // A missing type reads as 0 and hits the default branch. That returns early, leaving an empty
    // page where only the header buttons work.
    final int sourceType = this.getIntent().getIntExtra(KEY_SOURCE_TYPE, 0);
    switch (sourceType) {
      case SOURCE_TYPE_H5_CODE:
      case SOURCE_TYPE_URL:
        break;
      default:
        return;
    }
    final String originalData = this.getIntent().getStringExtra(KEY_SOURCE_DATA);
    if (TextUtils.isEmpty(originalData)) {
      return;
    }
    final Object payChannelExtra = this.getIntent().getParcelableExtra(KEY_PAY_CHANNEL);
    if (payChannelExtra instanceof PayChannel) {
      this.payChannel = (PayChannel) payChannelExtra;
    }
    // Makes getAppVersion, getParkCardUserToken and autoClick callable from page scripts as
    // window.ycapp.
    webView.addJavascriptInterface(this, "ycapp");
    webView.setWebViewClient(client);
    // 设置setWebChromeClient对象
    X5WebChromeClient webChromeClient = new X5WebChromeClient(this, (ProgressBar) this.findViewById(R.id.progress_pb), (TextView) this.findViewById(R.id.title_tv));
    webView.setWebChromeClient(webChromeClient);
    switch (sourceType) {
      case SOURCE_TYPE_URL:
        Logger.t("PayH5Activity").i("PayH5Web url=" + originalData);
        //url格式为："http://www.xxxx.com?referer=xxxx"，referer为商户具体使用支付的域名
        interceptWXReferer(originalData);
        // 不为空才使用带有Referer的加载链接
        if (!TextUtils.isEmpty(wxPayReferer)) {
          Map<String, String> extraHeaders = new HashMap<>();
          extraHeaders.put("Referer", wxPayReferer);
          // 用extraHeaders 参数带上这个 Referer
          webView.loadUrl(originalData, extraHeaders);
        } else {
          webView.loadUrl(originalData);
        }
        break;
      case SOURCE_TYPE_H5_CODE:
        this.loadH5Code(originalData);
        break;
    }
  }

  private void loadH5Code(@NonNull String originalData) {
    Logger.t("PayH5Activity").i("PayH5Web originalData=\n" + originalData);
    // Loads the HTML with no base URL; the page's links and scripts still pass through the same
    // client.
    this.webView.loadData(originalData, "text/html", "UTF-8");
  }

  @JavascriptInterface
  public String getAppVersion() {
    // Returns a JSON string. It carries code 0 and data.appCurrentVersion on success, or code 1
    // with a failure message when the version text is empty.
    final JSONObject jsonObject = new JSONObject();
    // 获取App版本信息，只需要获取版本显示信息即可
    final String appVersion = Utils.changeBrandAppVersion2YCAppVersion(Utils.getAppLastVersion(PayH5Activity.this));
    if (TextUtils.isEmpty(appVersion)) {
      jsonObject.put("code", 1);
      jsonObject.put("msg", "请求失败");
    } else {
      final JSONObject data = new JSONObject();
      data.put("appCurrentVersion", appVersion);
      jsonObject.put("data", data);
      jsonObject.put("code", 0);
      jsonObject.put("msg", "请求成功");
    }
    return jsonObject.toJSONString();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // 已拉起微信支付后回到页面时结束
    if (this.isLaunchWXPay
        && this.payChannel != null
        && this.payChannel.getPayType() == PayConstant.Channel.PAY_VALUE_H5_WECHAT_PAY) {
      this.finish();
    }
  }

  /**
   * 拦截获取微信网页支付的参数，主要是url的query参数“referer”的值(即商户具体使用支付的域名)获取后保存
   * @param url
   */
  private void interceptWXReferer(String url) {
    try {
      if (TextUtils.isEmpty(url)) {
        return;
      }
      // getQueryParameter gives the decoded value, or null when the parameter is absent. A start
      // URL carrying referer=X sets the field to X. Any exception is printed and the field keeps
      // its previous value.
      this.wxPayReferer = Uri.parse(url).getQueryParameter("referer");
      Logger.t("TAG").i("PayH5Web" + " filterUrlForPay: payRefer=" + (this.wxPayReferer == null ? "null" : this.wxPayReferer));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back_iv) {
      // 左侧按钮
      clickHeadLeftButton();
    } else if (v.getId() == R.id.close_iv) {
      // 右侧按钮
      closeActivity();
    }
  }
  @Override
  protected void onDestroy() {
    // 释放WebView
    new CloseWebViewHandler(this).sendEmptyMessage(291);

    // Cancels a dialog still showing so it is not left attached to the destroyed activity's
    // window.
    if (customDialog != null && customDialog.isShowing()) {
      customDialog.cancel();
    }

    super.onDestroy();
  }

  private static class CloseWebViewHandler extends Handler {
    SoftReference<PayH5Activity> softActivity;

    public CloseWebViewHandler(PayH5Activity softActivity) {
      this.softActivity = new SoftReference<>(softActivity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);

      // Also guards against a second teardown, because webView is set to null once it is
      // destroyed.
      if (softActivity == null || softActivity.get() == null || softActivity.get().webView == null) {
        return;
      }

      softActivity.get().webView.getSettings().setBuiltInZoomControls(true);
      softActivity.get().webView.setVisibility(View.GONE);
      softActivity.get().webView.removeAllViews();
      softActivity.get().webView.destroy();
      softActivity.get().webView = null;
    }
  }

  @Override
  public void finish() {
    final Intent intent = new Intent();
    YCPayEvent event = null;
    // With no channel the type is -1 and hits the default branch. No event is posted, and the
    // result is RESULT_OK with an empty Intent.
    final int payType = (this.payChannel == null ? -1 : this.payChannel.getPayType());
    switch (payType) {
      case PayConstant.Channel.PAY_VALUE_UNION_PAY:
        event = new YCPayEvent(YCPayEvent.ACTION_UNION_PAY_BACK);
        break;
      case PayConstant.Channel.PAY_VALUE_HUI_YU:
        event = new YCPayEvent(YCPayEvent.ACTION_HUIYU_PAY_BACK);
        break;
      default:
        break;
    }
    if (event != null) {
      event.addExtra(KEY_PAY_STATUS, this.parkCardUnionHuiyuPaySuccess ? 1 : 0);
      event.addExtra(KEY_PAY_MSG, this.parkCardUnionHuiyuPaySuccess ? "支付成功" : "支付失败");
      intent.putExtra(KEY_PAY_STATUS, (String)event.getExtra().get(KEY_PAY_STATUS));
      intent.putExtra(KEY_PAY_MSG, (String)event.getExtra().get(KEY_PAY_MSG));
      EventBus.getDefault().post(event);
    }
    // RESULT_OK is returned whether payment succeeded or not, so callers must read payStatus.
    setResult(RESULT_OK, intent);
    super.finish();
  }

  @Override
  public void onBackPressed() {
    clickHeadLeftButton();
  }

  private WebViewClient client = new WebViewClient() {
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      // Checks run in a fixed order: the Alipay SDK interceptor, then a fixed exit address, then
      // the WeChat scheme, then tenpay pages. Any other URL returns false, so the WebView loads it
      // itself.
      Logger.t("PayH5Activity").i("shouldOverrideUrlLoading=" + url);

      // 使用支付宝SDK
      try {
        // payInterceptorWithUrl returns true when the SDK takes the URL over as an Alipay payment.
        // Exceptions from it are printed, and routing continues with the later checks.
        if (useAliPay(webView, url)) {
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Reaching this exact address, with or without a trailing slash, closes the page through
      // finish.
      if ("https://fuxunpay.com".equals(url) || "https://fuxunpay.com/".equals(url)) {
        PayH5Activity.this.finish();
        return true;
      }

      if (url.startsWith("weixin://wap/pay?")) {
        // Shows the error dialog and consumes the URL, so the WebView never tries to load the
        // weixin scheme itself.
        if (!YCPayHelper.isInstallWX(PayH5Activity.this)) {
          showDialog("支付失败，您未安装微信", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR, 1.0f);
          return true;
        }
        // Becomes false when no activity handles the intent, in which case onResume will not close
        // the page.
        isLaunchWXPay = useWXPay(url);
        return true;
      } else if (url.toLowerCase().startsWith("https://wx.tenpay.com/")) {
        // 微信M端支付
        if (TextUtils.isEmpty(wxPayReferer)) {
          return false;
        }
        Logger.t("PayH5Activity").i("shouldOverrideUrlLoading: 微信 path=" + url);
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", wxPayReferer);
        // 用extraHeaders 参数带上这个 Referer
        webView.loadUrl(url, extraHeaders);
        return true;
      } else {
        return false;
      }
    }
  };

  private boolean useWXPay(String url) {
    try {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      // This request code is not read anywhere in this class; onResume detects the return from
      // WeChat instead.
      startActivityForResult(intent, 0x00c8);
      Logger.t("PayH5Activity").i("启动微信支付");
      return true;
    } catch (ActivityNotFoundException e) {
      showDialog("支付失败，您未安装微信", YCCustomDialogType.CUSTOM_DIALOG_TYPE_ERROR, 1.0f);
      e.printStackTrace();
      return false;
    }
  }

  private boolean useAliPay(final WebView webView, String url) {
    final PayTask task = new PayTask(this);
    // 支付宝
    return task.payInterceptorWithUrl(url, true, new H5PayCallback() {
      @Override
      public void onPayResult(final H5PayResultModel result) {
        if (PayH5Activity.this.payChannel != null
            && PayH5Activity.this.payChannel.getPayType() == PayConstant.Channel.PAY_VALUE_H5_ALI_PAY) {
          PayH5Activity.this.handleAliPayResult(result.getResultCode());
          PayH5Activity.this.finish();
        } else {
          final String returnUrl = result.getReturnUrl();
          if (!TextUtils.isEmpty(returnUrl)) {
            PayH5Activity.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                webView.loadUrl(returnUrl);
              }
            });
          }
        }
      }
    });
  }

  private void handleAliPayResult(@NonNull String resultCode) {
    YCPayEvent event = new YCPayEvent(YCPayEvent.ACTION_ALI_H5_PAY_BACK);
    // Codes map as follows: "9000" becomes status 1 with a success message, "6001" becomes status
    // 0 (cancelled), and any other code becomes -1 (failed). The event is posted here, separately
    // from the activity result.
    switch (resultCode) {
      case "9000":
        // 意味着支付宝成功
        event.addExtra(KEY_PAY_STATUS, 1);
        event.addExtra(KEY_PAY_MSG, "支付成功");
        break;
      case "6001":
        // 用户取消支付
        event.addExtra(KEY_PAY_STATUS, 0);
        event.addExtra(KEY_PAY_MSG, "支付取消");
        break;
      default:
        // 其它全部一律当做支付失败
        event.addExtra(KEY_PAY_STATUS, -1);
        event.addExtra(KEY_PAY_MSG, "支付失败");
        break;
    }
    EventBus.getDefault().post(event);
  }

  @JavascriptInterface
  public void getParkCardUserToken() {
    // Always answers with ret "-1" and an error message; no token is looked up.
    final JSONObject jsonObject = new JSONObject();
    jsonObject.put("ret", "-1");
    jsonObject.put("msg", "请求错误");

    // JavaScript interface methods run off the main thread, so the reply is posted to the UI
    // thread. It calls the page function parkCardUserTokenResult with the JSON wrapped in single
    // quotes.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (PayH5Activity.this.webView != null) {
          PayH5Activity.this.webView.loadUrl(
              String.format("javascript:parkCardUserTokenResult('%s')", jsonObject.toString()));
        }
      }
    });
  }

  private void showDialog(String msg, YCCustomDialogType type, float overTime) {
    // Keeps at most one dialog by cancelling the previous one before showing the next.
    if (customDialog != null && customDialog.isShowing()) {
      customDialog.cancel();
    }
    customDialog = YCCustomDialogUtils.showCustomToast(PayH5Activity.this, msg, type, overTime);
    // Made non-cancelable so a back press cannot dismiss it. The dialog util receives an overTime
    // of 1.0f at each call here.
    customDialog.setCancelable(false);
  }

  @JavascriptInterface
  public void autoClick() {
    Logger.t("PayH5Activity").i("autoClick");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Taps at (0, 0), the top-left corner in the WebView's own coordinates.
        autoClickWeb(0, 0);
      }
    });
  }

  /**
   * 在WebView上模拟一次点击
   * @param x
   * @param y
   */
  private void autoClickWeb(float x, float y) {
    Logger.t("PayH5Activity").i("autoClickWeb");
    // The runnable may run after the activity began finishing or after the WebView was released,
    // so each case is checked first.
    if (isFinishing() || isDestroyed() || webView == null) {
      return;
    }
    try {
      Logger.t("PayH5Activity").i("start autoClickWeb");
      long downTime = SystemClock.uptimeMillis();

      // Both events share one down time and one event time, giving the page a zero-length tap at
      // the same point.
      final MotionEvent downEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0);

      final MotionEvent upEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_UP, x, y, 0);

      upEvent.setAction(MotionEvent.ACTION_UP);
      webView.dispatchTouchEvent(downEvent);
      webView.dispatchTouchEvent(upEvent);
      // Recycled events go back to the system pool and must not be touched again.
      downEvent.recycle();
      upEvent.recycle();
    } catch (Exception e) {
      Logger.t("PayH5Activity").i("autoClickWeb failed");
    }
  }
}
