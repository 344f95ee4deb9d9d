/*
 * Test screen for the payment flow: the user pastes payment parameters into a text field, and the
 * pay button strips all whitespace from them and starts TestPayResultActivity with action type 0,
 * which validates them and launches the payment. Other buttons clear the input field on tap and
 * the query field on long press, show a service charge dialog filled with fixed sample values, or
 * open TestWeexActivity. Storage permission is requested at creation, and a toast asks the user to
 * enable it if it is still missing when the permission result arrives.
 */
package com.aldemex.test;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bellelia.base.BaseActivity;
import com.bellelia.utils.permission.PermissionManager;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.pay.cash.HuiyuServiceChargeDialog;
import com.aldemex.weexframe.pay.cash.wx.YCPayHelper;
import com.aldemex.weexframe.pay.module.HuiYuPayInfo;
import com.aldemex.weexframe.pay.module.ServerHuiyuInfo;
import com.aldemex.weexframe.pay.module.YCNativePrePayInfo;

public class TestPayActivity extends BaseActivity {

	private EditText editText;
	private EditText queryEditText;
	/**
	 * Request code matched in onRequestPermissionsResult to pick out this storage request.
	 */
	private final int REQUEST_GET_SDCARD_PERMISSION = 4536;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_pay);

		View payInfoResultBackView = findViewById(R.id.pay_info_result_back);
		// TestPayResultActivity shares this layout; here the result area is hidden, there the pay
		// controls are.
		payInfoResultBackView.setVisibility(View.GONE);

		editText = (EditText) findViewById(R.id.pay_info);
		queryEditText = (EditText) findViewById(R.id.pay_info_result);
		findViewById(R.id.test_pay_clean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});

		findViewById(R.id.test_pay_clean).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				queryEditText.setText("");
				// Returning false leaves the long press unconsumed, so the tap listener also runs
				// when the finger lifts and both fields end up cleared.
				return false;
			}
		});

		findViewById(R.id.test_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(editText.getText().toString());
			}
		});

		findViewById(R.id.query_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHuiyuServiceChargeDialog();
			}
		});

		findViewById(R.id.debug_weex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestPayActivity.this,TestWeexActivity.class));
			}
		});

		if (!PermissionManager.getInstance().checkPermissions(this, PermissionManager.STORAGE_PERMISSIONS)){
			ActivityCompat.requestPermissions(this, PermissionManager.STORAGE_PERMISSIONS, REQUEST_GET_SDCARD_PERMISSION);
		}
	}

	private void pay(String payParams){

		Intent intent = new Intent(this,TestPayResultActivity.class);
		// Removes CRLF, CR, LF, plain spaces and non-breaking spaces everywhere, inside JSON
		// string values too: {"a": "b c"} split over lines becomes {"a":"bc"}.
		payParams = payParams.replaceAll("\r\n|\r|\n| |\u00a0","");
		intent.putExtra("payParams",payParams);
		// 0 selects the pay branch in TestPayResultActivity.onCreate.
		intent.putExtra("actionType",0);
		startActivity(intent);
	}

	private void query(String queryInfo){

		Intent intent = new Intent(this,TestPayResultActivity.class);
		intent.putExtra("payQueryInfo",queryInfo);
		// Any action type other than 0 selects the query branch there, which reads payQueryInfo.
		intent.putExtra("actionType",1);
		startActivity(intent);
	}

	private void payWX(String wxPayStr){
		// Expects an object with a "data" member; that member is mapped to YCNativePrePayInfo and
		// only its app pay info is passed on.
		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(wxPayStr);
		com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
		YCNativePrePayInfo prePayInfo = JSON.parseObject(data.toJSONString(), YCNativePrePayInfo.class);
		YCPayHelper.nativeWXPay(this,prePayInfo.getAppPayInfo());
	}

	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == REQUEST_GET_SDCARD_PERMISSION){
			// Checks the current permission state rather than reading grantResults.
			if (!PermissionManager.getInstance().checkPermissions(this, PermissionManager.STORAGE_PERMISSIONS)){
				Toast.makeText(this, "请打开【存储权限】开关，并重试选择文件操作",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 模拟余额弹框
	 */
	private void showHuiyuServiceChargeDialog(){

		// Sample amounts agree with each other: 2.5 percent of an original 100 gives a 2.5 charge
		// and a 102.5 total, within the 200.00 balance.
		ServerHuiyuInfo serverHuiyuInfo = new ServerHuiyuInfo();
		serverHuiyuInfo.setAblePay(true);
		serverHuiyuInfo.setDisplayServiceCharge(true);
		serverHuiyuInfo.setHuiyuBalance("200.00");
		serverHuiyuInfo.setHuiyuPayAmount("102.5");
		serverHuiyuInfo.setHuiyuPayServiceCharge("2.5");
		serverHuiyuInfo.setHuiyuRate("2.5");
		serverHuiyuInfo.setOriginalPayAmount("100");

		HuiYuPayInfo huiYuPayInfo = new HuiYuPayInfo(serverHuiyuInfo);

		Bundle mBundle = new Bundle();

		// The pay info travels to the dialog as fragment arguments under this key.
		mBundle.putParcelable("HUIYU_PAY_INFO", huiYuPayInfo);

		HuiyuServiceChargeDialog huiyuServiceChargeDialog = new HuiyuServiceChargeDialog();
		huiyuServiceChargeDialog.setArguments(mBundle);

		huiyuServiceChargeDialog
				.show(TestPayActivity.this.getSupportFragmentManager(), "ServiceChargeDialog");
	}
}
