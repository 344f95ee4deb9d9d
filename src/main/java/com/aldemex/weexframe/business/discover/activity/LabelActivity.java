/*
 * Shows the labels from the labelData extra as a multiple-choice list and keeps their selected
 * flags in step with the checks. Each tap writes the new checked state into the parsed JSON and
 * posts the whole document on EventBus. Destroying the activity posts a separate close event.
 */
package com.aldemex.weexframe.business.discover.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.YCEvent;
import com.bellelia.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道编辑：列出 labelData 的 labels（{"labels":[{"name":…,"selected":true|false},…]}），点一项即添加/移除，
 * 每次改动发 YCEvent 16（EDIT_LABEL_MENU：改后的整份 labelData），关闭时发 YCEvent 17
 */
public class LabelActivity extends BaseActivity {
    private JSONObject labelData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        try {
            // Unparseable JSON is caught and, like a missing extra, leaves labelData null; the
            // next step replaces null with an empty object.
            labelData = JSON.parseObject(getIntent().getStringExtra("labelData"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (labelData == null) {
            labelData = new JSONObject();
        }
        // With no labels array the list is simply empty.
        final JSONArray labels = labelData.getJSONArray("labels") == null ? new JSONArray() : labelData.getJSONArray("labels");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            names.add(labels.getJSONObject(i).getString("name"));
        }
        final ListView listView = findViewById(R.id.label_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // List positions match label indexes because names were added in array order.
        for (int i = 0; i < labels.size(); i++) {
            listView.setItemChecked(i, labels.getJSONObject(i).getBooleanValue("selected"));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the ListView toggles the check before calling this
                // listener, so isItemChecked gives the new state. labels is the array held inside
                // labelData, so the change is part of the JSON that gets posted.
                labels.getJSONObject(position).put("selected", listView.isItemChecked(position));
                YCEvent event = new YCEvent(YCEvent.ACTION_EDIT_LABEL_MENU_BACK);
                event.addExtra("EDIT_LABEL_MENU", labelData.toJSONString());
                EventBus.getDefault().post(event);
            }
        });
        findViewById(R.id.label_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether it comes from the close button or from anything else.
        EventBus.getDefault().post(new YCEvent(YCEvent.ACTION_LABEL_CLOSE));
    }
}
