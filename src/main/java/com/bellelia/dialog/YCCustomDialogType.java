/*
 * Selects dialog style: spinner for LOAD, an icon for SUCCESS, ERROR, ALERT.
 */
package com.bellelia.dialog;

public enum YCCustomDialogType {
    /**
     * 加载中（转圈）
     */
    CUSTOM_DIALOG_TYPE_LOAD,
    /**
     * 仅文字
     */
    CUSTOM_DIALOG_TYPE_NORMAL,
    CUSTOM_DIALOG_TYPE_SUCCESS,
    CUSTOM_DIALOG_TYPE_ERROR,
    CUSTOM_DIALOG_TYPE_ALERT
}
