package com.bellelia.dialog;

import android.content.Context;

import com.aldemex.base.lib.R;
import com.bellelia.widget.CustomDialog;

/**
 * 提示框（加载中 / 成功 / 失败 / 提醒 / 文字），由 YCCustomDialogUtils 创建
 */
public class YCCustomDialog extends CustomDialog {
    public YCCustomDialog(Context context) {
        super(context, R.style.choice_dialog);
    }
}
