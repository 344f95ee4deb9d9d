/*
 * Wraps a contact's FriendInfoNet for the contact list and builds a pinyin sort key and an index
 * letter once, in the constructor, from the display name. The display name uses the remark first,
 * then the user name, then the alias. compareTo puts letter groups A to Z before "#" and then
 * orders by pinyin. itemType splits rows into kinds: two rows of kind 0 are equal only when their
 * identify ids match, and rows of other kinds are compared by itemType alone. A selection flag and
 * the spec fields are kept apart from the wrapped profile.
 */
package com.aldemex.weexframe.business.message.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.business.contact.bean.FriendInfoNet;
import com.aldemex.weexframe.business.contact.view.activity.ProfileActivityNew;
import com.aldemex.weexframe.business.message.model.inter.ProfileSummary;
import com.aldemex.weexframe.util.Cn2Spell;

import java.io.Serializable;

/**
 * 通讯录好友资料
 */

public class FriendProfile implements ProfileSummary, Comparable<FriendProfile>, Serializable {
    private final String TAG = FriendProfile.class.getSimpleName();
    private FriendInfoNet profile;
    private boolean isSelected;
    private String pinyin;
    private String firstLetter;

    public int itemType;

    /**
     * A null profile leaves pinyin and firstLetter null.
     */
    public FriendProfile(FriendInfoNet profile) {
        this.profile = profile;
        if (profile != null) {
            pinyin = Cn2Spell.getPinYin(getName());
            // The pinyin must be longer than one character. "zhang" gives "Z", while "1abc" gives
            // "1", which fails the A-Z check and becomes "#".
            if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 1) {
                firstLetter = pinyin.substring(0, 1).toUpperCase();
                if (!firstLetter.matches("[A-Z]")) {
                    firstLetter = "#";
                }
            } else {
                firstLetter = "#";
            }
        }
    }

    public FriendInfoNet getProfile() {
        return profile;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.head_other;
    }

    @Override
    public String getAvatarUrl() {
        return profile.getHeadIconUrl();
    }

    @Override
    public String getName() {
        // For example, an empty remark and the user name "Li" give "Li". If all three are empty,
        // the result is "".
        if (!TextUtils.isEmpty(profile.getRemark())) {
            return profile.getRemark();
        } else if (!TextUtils.isEmpty(profile.getUserName())) {
            return profile.getUserName();
        } else if (!TextUtils.isEmpty(profile.getAliasName())) {
            return profile.getAliasName();
        }
        return "";
    }

    public String getNickName() {
        if (!TextUtils.isEmpty(profile.getAliasName())) {
            return profile.getAliasName();
        }
        return "";
    }

    public String getRemark() {
        if (!TextUtils.isEmpty(profile.getRemark())) {
            return profile.getRemark();
        }
        return "";
    }

    @Override
    public void onClick(Context context) {
        // This navigates only when the profile has a non-empty identify id. Otherwise it just logs
        // an error.
        if (profile != null && !TextUtils.isEmpty(profile.getFriendIdentifyId())) {
            ProfileActivityNew.navToProfile(context, profile.getFriendIdentifyId());
        } else {
            Logger.t(TAG).e("点击 通讯里好友----失败");
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String getIdentify() {
        return profile.getFriendIdentifyId();
    }

    private String getPinyin() {
        return pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FriendProfile that = (FriendProfile) o;

        // Two kind-0 rows with different ids are unequal. Two rows of kind 1 are equal whatever
        // their ids, and rows of kind 0 and kind 1 are never equal.
        if (itemType == 0 && that.itemType == 0) {
            if (!getIdentify().equals(that.getIdentify())) return false;
        }
        return itemType == that.itemType;

    }

    @Override
    public int hashCode() {
        // For contact rows getIdentify must be non-null here and in equals, since both call methods on it.
        int result = itemType == 0 ? getIdentify().hashCode() : 0;
        // This matches equals: rows of a non-zero kind hash to their itemType alone, so equal rows
        // share a hash.
        result = 31 * result + itemType;
        return result;
    }

    @Override
    public int compareTo(@NonNull FriendProfile o) {
        // "#" against "A" returns 1, so "#" rows sort after all lettered rows.
        if ("#".equals(firstLetter) && !"#".equals(o.getFirstLetter())) {
            return 1;
        } else if (!"#".equals(firstLetter) && "#".equals(o.getFirstLetter())) {
            return -1;
        }
        // Inside the same group, the pinyin decides, ignoring case. For example, "li" comes before
        // "Liu".
        return pinyin.compareToIgnoreCase(o.getPinyin());
    }

    /**
     * The spec fields play no part in equals, hashCode or compareTo.
     */
    private String specName;
    private String specDes;
    private int specIcon;

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public String getSpecDes() {
        return specDes;
    }

    public void setSpecDes(String specDes) {
        this.specDes = specDes;
    }

    public int getSpecIcon() {
        return specIcon;
    }

    public void setSpecIcon(int specIcon) {
        this.specIcon = specIcon;
    }

    /**
     * This always returns null.
     */
    @Override
    public String getDescription() {
        return null;
    }
}
