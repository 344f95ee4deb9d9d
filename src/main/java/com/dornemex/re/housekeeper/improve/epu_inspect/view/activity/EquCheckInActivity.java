/*
 * Check-in screen for one equipment passed in the intent. The radio groups set mStatus and mRepair
 * and show or hide the fault type, repair and handler rows. The fault type comes from a popup
 * filled in initData, and the handler comes back from HandlerActivity through onActivityResult.
 * finishCheckIn validates these choices and posts them through checkIn. On success it returns
 * RESULT_OK to the caller, which started the screen with REQ_CHECK_IN.
 */
package com.dornemex.re.housekeeper.improve.epu_inspect.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dornemex.lib.gui.BaseActivity;
import com.dornemex.lib.httplib.rxUtils.SwitchSchedulers;
import com.dornemex.lib.vp.IPresenter;
import com.dornemex.re.housekeeper.R;
import com.dornemex.re.housekeeper.improve.common.retrofit.BaseObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.MessageObserver;
import com.dornemex.re.housekeeper.improve.common.retrofit.RetrofitManager;
import com.dornemex.re.housekeeper.improve.offline_task.view.activity.HandlerActivity;
import com.dornemex.re.housekeeper.improve.utils.RxUtils;
import com.dornemex.re.housekeeper.model.InspectEquipmentEntity;
import com.dornemex.re.housekeeper.model.InspectionEquipmentTypeListEntity;
import com.dornemex.re.housekeeper.widget.dialog.FaultTypePopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备巡查签到：状态（正常 / 异常 / 维修中），异常时选故障类型、是否报修（报修选处理人），填写结果后提交
 */
public class EquCheckInActivity extends BaseActivity {
    /**
     * Request code used by show with startActivityForResult; a successful check-in answers it with
     * RESULT_OK.
     */
    public static final int REQ_CHECK_IN = 0x7d4;
    /**
     * Status codes posted as the "status" field of the check-in body.
     */
    public static final String STATUS_NORMAL = "0";
    public static final String STATUS_ABNORMAL = "1";
    public static final String STATUS_REPAIRING = "2";

    @BindView(R.id.container)
    View container;
    @BindView(R.id.tv_device_name)
    TextView mTvDeviceName;
    @BindView(R.id.rg_check_status)
    RadioGroup mRgCheckStatus;
    @BindView(R.id.rg_repair)
    RadioGroup mRgRepair;
    @BindView(R.id.ll_repair)
    LinearLayout mLlRepair;
    @BindView(R.id.divider_repair)
    View mDividerRepair;
    @BindView(R.id.tv_fault_type)
    TextView mTvFaultType;
    @BindView(R.id.ll_fault_type)
    LinearLayout mLlFaultType;
    @BindView(R.id.tv_handler_name)
    TextView mTvHandler;
    @BindView(R.id.ll_handler)
    LinearLayout mLlHandler;
    @BindView(R.id.divider_handler)
    View mDividerHandler;
    @BindView(R.id.divider_fault_type)
    View mDividerFaultType;
    @BindView(R.id.et_check_result)
    EditText mEtCheckResult;
    @BindView(R.id.rv_check_in)
    RecyclerView mRvCheckIn;
    @BindView(R.id.btn_finish)
    Button mBtnFinish;

    /**
     * Equipment from the "device_entity" extra; its equName is displayed and its equID goes with
     * both requests.
     */
    private InspectEquipmentEntity mEntity;
    private FaultTypePopup mFaultTypePopup;
    /**
     * Starts as normal, matching the abnormal-only rows hidden in initView.
     */
    private String mStatus = STATUS_NORMAL;
    /**
     * Repair choice; only posted, and only checked for a handler, when the status is abnormal.
     */
    private boolean mRepair;
    /**
     * Name of the chosen fault type; the name, not an ID, is what gets posted.
     */
    private String mFaultType;
    /**
     * Set only from HandlerActivity's result; it survives a switch to no repair but is then not
     * posted.
     */
    private String mHandlerID;

    public static void show(Activity activity, InspectEquipmentEntity entity) {
        Intent intent = new Intent(activity, EquCheckInActivity.class);
        // Passed as a Serializable extra and read back in initBundleData.
        intent.putExtra("device_entity", entity);
        activity.startActivityForResult(intent, REQ_CHECK_IN);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.k_activity_equ_check_in;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    public View getContainerView() {
        return container;
    }

    @Override
    protected void initBundleData() {
        // The screen must be opened through show; without this extra mEntity is null.
        mEntity = (InspectEquipmentEntity) getIntent().getSerializableExtra("device_entity");
    }

    @Override
    protected void initView() {
        setTitle("巡查签到");
        mTvDeviceName.setText(String.format("设备名称:%s", mEntity.equName));
        mRvCheckIn.setLayoutManager(new LinearLayoutManager(this));
        // Hides the fault type, repair and handler rows to match the default normal status.
        showAbnormalRows(false);
    }

    @Override
    protected void initListener() {
        mFaultTypePopup = new FaultTypePopup(this);
        // The selection records the chosen name, which finishCheckIn requires for an abnormal
        // status, and displays it.
        mFaultTypePopup.setOnFaultTypeSelectedListener(entity -> {
            mFaultType = entity.name;
            mTvFaultType.setText(entity.name);
        });
    }

    @Override
    protected void initData() {
        // The form shows at once while fault types load; a failed load is only logged and leaves
        // the popup without data.
        mLoadService.showSuccess();
        RetrofitManager.getService().getFaultTypes(mEntity.equID)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new BaseObserver<List<InspectionEquipmentTypeListEntity.EquHitchTypeEntity>>() {
                    @Override
                    protected void onSuccess(List<InspectionEquipmentTypeListEntity.EquHitchTypeEntity> entity) {
                        mFaultTypePopup.setData(entity);
                    }
                });
    }

    /**
     * Toggles the fault type and repair rows with their dividers; the handler row also needs
     * mRepair.
     */
    private void showAbnormalRows(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mLlFaultType.setVisibility(visibility);
        mDividerFaultType.setVisibility(visibility);
        mLlRepair.setVisibility(visibility);
        mDividerRepair.setVisibility(visibility);
        // Example: choose abnormal, then repair (mRepair true), then normal, and every row hides;
        // choose abnormal again and the handler row returns because mRepair is still true.
        showHandlerRow(show && mRepair);
    }

    private void showHandlerRow(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mLlHandler.setVisibility(visibility);
        mDividerHandler.setVisibility(visibility);
    }

    @OnCheckedChanged({R.id.rb_check_normal, R.id.rb_check_abnormal, R.id.rb_check_repairing, R.id.rb_repair, R.id.rb_not_repair})
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A radio change fires for the button being unchecked as well as for the one being
        // checked; only the checked one is handled, so each change is processed once.
        if (!isChecked) {
            return;
        }
        int id = button.getId();
        if (id == R.id.rb_check_normal) {
            mStatus = STATUS_NORMAL;
            showAbnormalRows(false);
        } else if (id == R.id.rb_check_abnormal) {
            mStatus = STATUS_ABNORMAL;
            showAbnormalRows(true);
            // Choosing abnormal opens the fault type picker straight away.
            mFaultTypePopup.showPopupWindow();
        } else if (id == R.id.rb_check_repairing) {
            mStatus = STATUS_REPAIRING;
            showAbnormalRows(false);
        } else if (id == R.id.rb_repair) {
            mRepair = true;
            showHandlerRow(true);
            // Choosing repair opens the handler picker straight away; the choice comes back
            // through onActivityResult.
            HandlerActivity.show(this);
        } else if (id == R.id.rb_not_repair) {
            mRepair = false;
            showHandlerRow(false);
        }
    }

    @OnClick({R.id.tv_fault_type, R.id.ll_handler, R.id.btn_finish, R.id.tv_check_param})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_fault_type) {
            mFaultTypePopup.showPopupWindow();
        } else if (id == R.id.ll_handler) {
            HandlerActivity.show(this);
        } else if (id == R.id.tv_check_param) {
            // Toggles the check parameter list between shown and gone.
            mRvCheckIn.setVisibility(mRvCheckIn.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btn_finish) {
            finishCheckIn();
        }
    }

    private void finishCheckIn() {
        boolean abnormal = STATUS_ABNORMAL.equals(mStatus);
        // Fault type is checked before handler, so only the first missing item is reported.
        if (abnormal && TextUtils.isEmpty(mFaultType)) {
            showMessage("请选择故障类型");
            return;
        }
        // A handler is only required when the status is abnormal and repair is chosen.
        if (abnormal && mRepair && TextUtils.isEmpty(mHandlerID)) {
            showMessage("请选择处理人");
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("equID", mEntity.equID);
        body.put("status", mStatus);
        // Example: status repairing with mRepair still true from an earlier abnormal pass posts
        // repair "0" and null faultType and handlerID, because all three depend on abnormal.
        body.put("repair", abnormal && mRepair ? "1" : "0");
        body.put("faultType", abnormal ? mFaultType : null);
        body.put("handlerID", abnormal && mRepair ? mHandlerID : null);
        body.put("result", mEtCheckResult.getText().toString().trim());
        // Disabled so the request cannot be sent twice while it runs; only failure re-enables it,
        // because success finishes the screen.
        mBtnFinish.setEnabled(false);
        RetrofitManager.getService().checkIn(body)
                .compose(SwitchSchedulers.applySchedulers())
                .compose(RxUtils.bindUntilDestroy(this))
                .subscribe(new MessageObserver<Object>(this) {
                    @Override
                    protected void onSuccess(Object entity) {
                        showMessage("签到成功");
                        // Lets the caller of show receive RESULT_OK for REQ_CHECK_IN.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        mBtnFinish.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the previous handler unchanged.
        if (requestCode == HandlerActivity.REQ_HANDLER && resultCode == RESULT_OK && data != null) {
            mHandlerID = data.getStringExtra("handlerID");
            mTvHandler.setText(data.getStringExtra("handlerName"));
        }
    }
}
