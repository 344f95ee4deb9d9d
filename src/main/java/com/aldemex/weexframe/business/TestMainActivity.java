/*
 * Test screen that reads the "date" extra twice, once injected by ARouter into a field and once
 * straight from the intent, and shows both on a button.
 */
package com.aldemex.weexframe.business;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bellelia.base.BaseActivity;
import com.aldemex.weexframe.R;

@Route(path = "/app/TestMainActivity")
public class TestMainActivity extends BaseActivity {

    private Button testBtn;

    /**
     * Filled from the intent extra named "date" only when inject runs in onCreate.
     */
    @Autowired(name = "date")
    String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_test_main);
        //通过跨模块跳转传递过来的参数
        String name = getIntent().getStringExtra("date");
        testBtn = findViewById(R.id.test_btn);
        // With extra "date"="x", the button reads "name=x,sx", showing that both reads agree.
        testBtn.setText("name="+this.name+",s"+ name);
    }
}
