/*
 * Shows a centered TextView with the "暂无动态" empty-state text as the fragment's view. newInstance
 * stores the given user id in the fragment arguments under KEY_USER_ID.
 */
package com.aldemex.weexframe.business.contact.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 个人资料页的"动态"页签：该用户发布的动态；应用里没有可显示的动态时显示空状态
 */
public class ProfileDiscoverFragment extends Fragment {
    private static final String KEY_USER_ID = "userId";

    /**
     * Arguments survive fragment re-creation, which is why the id goes into a Bundle rather than a
     * field.
     */
    public static ProfileDiscoverFragment newInstance(Context context, String userId) {
        ProfileDiscoverFragment fragment = new ProfileDiscoverFragment();
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView empty = new TextView(getContext());
        empty.setGravity(Gravity.CENTER);
        empty.setText("暂无动态");
        return empty;
    }
}
