package com.aldemex.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelia.base.BaseActivity;
import com.bellelia.utils.permission.PermissionManager;
import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.util.OpenWeexHelper;
import com.wx.aldemex.core.WeexCoreManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestWeexActivity extends BaseActivity {

    /**
     * External storage root plus "/weex/debug/", with a trailing slash that onFileClick relies on.
     */
    final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weex/debug/";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_weex);

        RecyclerView searchResultListView = (RecyclerView) findViewById(R.id.weex_file_list);
        ((DefaultItemAnimator) searchResultListView.getItemAnimator()).setSupportsChangeAnimations(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        searchResultListView.setLayoutManager(layoutManager);

        WeexFileAdapter weexFileAdapter = new WeexFileAdapter(this);
        searchResultListView.setAdapter(weexFileAdapter);

        File file = new File(ROOT);
        // list() returns null when the folder cannot be read; it gives bare names, not paths, only
        // one level deep and in no guaranteed order.
        if (file.isDirectory() && file.list() != null){
            weexFileAdapter.setData(Arrays.asList(file.list()));
        }

        findViewById(R.id.openweex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeex();
            }
        });

        findViewById(R.id.openLocalWeex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocalWeex();
            }
        });

        if (!PermissionManager.getInstance().checkPermissions(this, PermissionManager.STORAGE_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PermissionManager.STORAGE_PERMISSIONS, 0);
        }

    }

    private void onFileClick(String filePath) {
        if (filePath == null) {
            Toast.makeText(TestWeexActivity.this, "文件为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = filePath.startsWith("/") ? filePath.substring(1) : filePath;
        String url = "storage://" + ROOT + path;
        Logger.t("tester").i("filePath:" + url);

        WeexCoreManager.startWeex(this, url, null, false,false);
    }

    private void openWeex() {

        // Asset-based URL for player.js, unlike the SD card URL used by openLocalWeex.
        String url = OpenWeexHelper.getAssessURL("player.js");

        Logger.t("tester").i("filePath:" + url);

        WeexCoreManager.startWeex(this, url, null, false,false);
    }

    private void openLocalWeex() {

        String url = OpenWeexHelper.getSdCardURL("player.js");
        WeexCoreManager.startWeex(this, url, null, false,false);
    }

    /**
     * 文件Adapter
     */
    public class WeexFileAdapter extends RecyclerView.Adapter<WeexFileAdapter.ViewHolder> {

        /**
         * Used only to inflate rows.
         */
        private Activity mActivity;

        public WeexFileAdapter(Activity activity) {
            mActivity = activity;
        }

        /**
         * Adapter-owned list: setData copies into it instead of keeping the caller's list.
         */
        private List<String> displayList;

        public List<String> getData() {
            return displayList;
        }

        public void setData(List<String> data) {
            // A null argument counts as empty, which clears the list.
            int srcCount = data == null ? 0 : data.size();
            if (displayList == null) {
                displayList = new ArrayList<String>(srcCount);
            } else {
                displayList.clear();
            }
            if (srcCount > 0) {
                displayList.addAll(data);
            }
            // Full refresh; no per-item change events are sent.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero before the first setData, when the list is still null.
            return displayList == null ? 0 : displayList.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.search_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            final String fileName = displayList.get(position);

            // A null entry binds nothing, so a recycled holder keeps its previous label and click
            // listener.
            if (fileName == null) {
                return;
            }

            holder.labelTextView.setText(fileName);
            // A new listener per bind captures the name for this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFileClick(fileName);
                }
            });

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private TextView labelTextView;

            private ViewHolder(View view) {
                super(view);
                // The row layout holds several sections; only the label section is shown and the
                // rest are hidden.
                View searchLabelLayout = view.findViewById(R.id.search_label_layout);
                searchLabelLayout.setVisibility(View.VISIBLE);
                View searchContentLayout = view.findViewById(R.id.search_content_layout);
                searchContentLayout.setVisibility(View.GONE);
                View showMoreSearchLayout = view.findViewById(R.id.show_more_search_layout);
                showMoreSearchLayout.setVisibility(View.GONE);
                View neighborBusinessLayout = view.findViewById(R.id.neighbor_business_layout);
                neighborBusinessLayout.setVisibility(View.GONE);
                View searchColleagueLayout = view.findViewById(R.id.search_colleague_layout);
                searchColleagueLayout.setVisibility(View.GONE);
                labelTextView = (TextView) view.findViewById(R.id.result_label);
            }
        }

    }
}
