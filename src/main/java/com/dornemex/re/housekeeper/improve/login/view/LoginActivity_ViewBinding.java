/*
 * Connects LoginActivity's view fields to views in a layout and routes their clicks to
 * onViewClicked, then undoes both in unbind. The one-argument constructor searches the activity
 * window's decor view, so it has to run after the content view is set. Each lookup throws if the
 * id is missing or the view has the wrong type, naming the field or method in its message.
 * Clickable views are kept in private fields so unbind can clear their listeners, and unbind
 * clears target first, so a second call throws IllegalStateException.
 */
package com.dornemex.re.housekeeper.improve.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.re.housekeeper.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private LoginActivity target;

  /**
   * Each of these fields holds one clickable view, kept only so unbind can remove its listener.
   */
  private View view2131494119;

  private View view2131494363;

  private View view2131493309;

  private View view2131493276;

  private View view2131494113;

  private View view2131494393;

  private View view2131492988;

  private View view2131492946;

  private View view2131492949;

  private View view2131492948;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the whole window as the search root, so any view in the activity's hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mTvLoginTitle = Utils.findRequiredViewAsType(source, R.id.tv_login_title, "field 'mTvLoginTitle'", TextView.class);
    target.mEtPhoneNum = Utils.findRequiredViewAsType(source, R.id.et_phone_num, "field 'mEtPhoneNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_verify_code, "field 'mTvGetVerifyCode' and method 'onViewClicked'");
    target.mTvGetVerifyCode = Utils.castView(view, R.id.tv_get_verify_code, "field 'mTvGetVerifyCode'", TextView.class);
    view2131494119 = view;
    // DebouncingOnClickListener drops a click that follows too closely on a previous one, so rapid
    // taps on these views produce one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_country_code, "field 'mTvCountryCode' and method 'onViewClicked'");
    target.mTvCountryCode = Utils.castView(view, R.id.label_country_code, "field 'mTvCountryCode'", TextView.class);
    view2131493309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_pwd_visible, "field 'mIvPwdVisible' and method 'onViewClicked'");
    target.mIvPwdVisible = Utils.castView(view, R.id.iv_pwd_visible, "field 'mIvPwdVisible'", ImageView.class);
    view2131493276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_psw, "field 'mTvForgetPassword' and method 'onViewClicked'");
    target.mTvForgetPassword = Utils.castView(view, R.id.tv_forget_psw, "field 'mTvForgetPassword'", TextView.class);
    view2131494113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_code_login, "field 'mTvVerifyCodeLogin' and method 'onViewClicked'");
    target.mTvVerifyCodeLogin = Utils.castView(view, R.id.tv_verify_code_login, "field 'mTvVerifyCodeLogin'", TextView.class);
    view2131494393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    view2131492988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The environment panel and its radio group are bound like any other view, even though
    // initView hides the panel.
    target.llSwitchEnv = Utils.findRequiredViewAsType(source, R.id.llSwitchEnv, "field 'llSwitchEnv'", LinearLayout.class);
    target.mRgSwitch = Utils.findRequiredViewAsType(source, R.id.rg_switch_env, "field 'mRgSwitch'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btnAlpha, "field 'btnEnvTest' and method 'onViewClicked'");
    target.btnEnvTest = Utils.castView(view, R.id.btnAlpha, "field 'btnEnvTest'", Button.class);
    view2131492946 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnvReleaseAlpha, "field 'btnEnvAlpha' and method 'onViewClicked'");
    target.btnEnvAlpha = Utils.castView(view, R.id.btnEnvReleaseAlpha, "field 'btnEnvAlpha'", Button.class);
    view2131492949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEnvRelease, "field 'btnEnvRelease' and method 'onViewClicked'");
    target.btnEnvRelease = Utils.castView(view, R.id.btnEnvRelease, "field 'btnEnvRelease'", Button.class);
    view2131492948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCurrentEnv = Utils.findRequiredViewAsType(source, R.id.tvCurrentEnv, "field 'tvCurrentEnv'", TextView.class);
    target.tvCurrentIP = Utils.findRequiredViewAsType(source, R.id.tvCurrentIp, "field 'tvCurrentIP'", TextView.class);
    // tv_third_login has no field in the activity, so it is only looked up to attach the shared
    // click handler.
    view = Utils.findRequiredView(source, R.id.tv_third_login, "method 'onViewClicked'");
    view2131494363 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target into a local so the field can be cleared before the views are released, making
    // a second call fail fast.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity notice that its views are gone, as setCodeTimer's tick
    // does before touching the label.
    target.mTvLoginTitle = null;
    target.mEtPhoneNum = null;
    target.mTvGetVerifyCode = null;
    target.mTvCountryCode = null;
    target.mEtVerifyCode = null;
    target.mEtPassword = null;
    target.mIvPwdVisible = null;
    target.mTvForgetPassword = null;
    target.mTvVerifyCodeLogin = null;
    target.mBtnLogin = null;
    target.llSwitchEnv = null;
    target.mRgSwitch = null;
    target.btnEnvTest = null;
    target.btnEnvAlpha = null;
    target.btnEnvRelease = null;
    target.tvCurrentEnv = null;
    target.tvCurrentIP = null;

    // Removing listeners stops the views from referring to this binding and, through it, to the
    // activity.
    view2131494119.setOnClickListener(null);
    view2131494119 = null;
    view2131493309.setOnClickListener(null);
    view2131493309 = null;
    view2131493276.setOnClickListener(null);
    view2131493276 = null;
    view2131494113.setOnClickListener(null);
    view2131494113 = null;
    view2131494393.setOnClickListener(null);
    view2131494393 = null;
    view2131492988.setOnClickListener(null);
    view2131492988 = null;
    view2131492946.setOnClickListener(null);
    view2131492946 = null;
    view2131492949.setOnClickListener(null);
    view2131492949 = null;
    view2131492948.setOnClickListener(null);
    view2131492948 = null;
    view2131494363.setOnClickListener(null);
    view2131494363 = null;
  }
}
