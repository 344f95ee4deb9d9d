/*
 * Returns each role key unchanged as the text to announce, with no translation or lookup.
 */
package com.wx.aldemex.core.adapter;

import org.apache.weex.adapter.IWXAccessibilityRoleAdapter;

/**
 * 无障碍角色：按组件给出的角色原样朗读
 */
public class DefaultAccessibilityRoleAdapter implements IWXAccessibilityRoleAdapter {

    @Override
    public String getRole(String key) {
        return key;
    }
}
