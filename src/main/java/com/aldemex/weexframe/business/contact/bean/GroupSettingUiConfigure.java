/*
 * Describes the server's settings for the group settings page's add-member, remove-member and quit
 * buttons, one ConfigureItem each. The outer holder is a plain bean, and each of its three items
 * stays null until set. Only ConfigureItem implements Parcelable, so a single item can be passed
 * in an Intent but the whole holder can't.
 */
package com.aldemex.weexframe.business.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群设置页按钮的服务端配置：加人、删人、退群各一项
 */
public class GroupSettingUiConfigure {
    private ConfigureItem addMember;
    private ConfigureItem delMember;
    private ConfigureItem quitGroup;

    public ConfigureItem getAddMember() {
        return addMember;
    }

    public void setAddMember(ConfigureItem addMember) {
        this.addMember = addMember;
    }

    public ConfigureItem getDelMember() {
        return delMember;
    }

    public void setDelMember(ConfigureItem delMember) {
        this.delMember = delMember;
    }

    public ConfigureItem getQuitGroup() {
        return quitGroup;
    }

    public void setQuitGroup(ConfigureItem quitGroup) {
        this.quitGroup = quitGroup;
    }

    /**
     * 一个按钮：是否显示、是否可用；点击时是否先弹提示(hint)，提示框是否只有一个按钮
     */
    public static class ConfigureItem implements Parcelable {
        /**
         * Visibility and enabled start true, so an item whose flags are never set shows an active
         * button; dialog and singleButton start false, so no prompt is asked for.
         */
        private boolean visibility = true;
        private boolean enabled = true;
        private boolean dialog;
        private boolean singleButton;
        private String hint;

        public ConfigureItem() {
        }

        /**
         * Reads the four flags as bytes, any nonzero byte meaning true, then the hint, in the same
         * order writeToParcel uses; reordering one side alone would shift every later value.
         */
        protected ConfigureItem(Parcel in) {
            visibility = in.readByte() != 0;
            enabled = in.readByte() != 0;
            dialog = in.readByte() != 0;
            singleButton = in.readByte() != 0;
            hint = in.readString();
        }

        public boolean isVisibility() {
            return visibility;
        }

        public void setVisibility(boolean visibility) {
            this.visibility = visibility;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isDialog() {
            return dialog;
        }

        public void setDialog(boolean dialog) {
            this.dialog = dialog;
        }

        public boolean isSingleButton() {
            return singleButton;
        }

        public void setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean becomes one byte, 1 for true and 0 for false; a null hint is written as
            // a null string and reads back as null.
            dest.writeByte((byte) (visibility ? 1 : 0));
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (dialog ? 1 : 0));
            dest.writeByte((byte) (singleButton ? 1 : 0));
            dest.writeString(hint);
        }

        public static final Creator<ConfigureItem> CREATOR = new Creator<ConfigureItem>() {
            @Override
            public ConfigureItem createFromParcel(Parcel in) {
                return new ConfigureItem(in);
            }

            @Override
            public ConfigureItem[] newArray(int size) {
                return new ConfigureItem[size];
            }
        };
    }
}
