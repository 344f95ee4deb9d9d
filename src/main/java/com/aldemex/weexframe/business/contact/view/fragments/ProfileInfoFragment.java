/*
 * Shows a profile's remark, phone, email and company as stacked text rows built in code. The
 * profile is passed as a Parcelable argument and read in onCreateView, and each row is filled by
 * show, which hides the row when its value is empty. After the view exists, refreshRemarkName
 * rewrites the remark and phone rows.
 */
package com.aldemex.weexframe.business.contact.view.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.net.response.ProfileInfo;

/**
 * 个人资料页的"资料"页签：备注、电话、邮箱、公司
 */
public class ProfileInfoFragment extends Fragment {
    private static final String KEY_PROFILE = "profile";

    private ProfileInfo profileInfo;
    private TextView remarkTv;
    private TextView phoneTv;

    public static ProfileInfoFragment newInstance(ProfileInfo profileInfo) {
        ProfileInfoFragment fragment = new ProfileInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PROFILE, profileInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments leave profileInfo null, and the four rows then stay without text.
        profileInfo = getArguments() == null ? null : (ProfileInfo) getArguments().getParcelable(KEY_PROFILE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        remarkTv = addRow(root);
        phoneTv = addRow(root);
        TextView emailTv = addRow(root);
        TextView companyTv = addRow(root);
        if (profileInfo != null) {
            show(remarkTv, "备注", profileInfo.getRemark());
            show(phoneTv, "电话", profileInfo.getMobilePhone());
            show(emailTv, "邮箱", profileInfo.getEmail());
            // The company row gets a value only for colleagues; otherwise the empty value hides
            // it.
            show(companyTv, "公司", profileInfo.getIsColleague() ? profileInfo.getCompanyName() : "");
        }
        return root;
    }

    /**
     * 修改备注后刷新备注与电话
     */
    public void refreshRemarkName(String remark, String mobilePhone) {
        // The rows exist only after onCreateView, so a call made before that does nothing.
        if (remarkTv != null) {
            show(remarkTv, "备注", remark);
            show(phoneTv, "电话", mobilePhone);
        }
    }

    private TextView addRow(LinearLayout root) {
        TextView row = new TextView(getContext());
        // Converts 12 dp to pixels for the current screen, e.g. 24 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(row);
        return row;
    }

    private static void show(TextView row, String label, String value) {
        // The label text is set even for an empty value, but the row is then GONE, so nothing
        // shows.
        row.setText(label + "  " + value);
        row.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }
}
