/*
 * Loads the privacy-agreement model bundled as JSON in the app's assets and, for first-run use,
 * flags it as an upgrade shown for the first time. A null context, a missing or empty asset and a
 * parse error all give null, so callers must check.
 */
package com.aldemex.weexframe.privacy;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bellelia.utils.FileIOUtils;

import java.io.InputStream;

public class PrivacyAgreementHelper {

    public static final String UPGRADE_VALUE = "true";

    /**
     * Returns null when loading fails; otherwise the same parsed object with the two flags set,
     * which makes the dialog pick its first-run title and text.
     */
    public static PrivacyAgreementModule getDisplayLocalPrivacyAgreement(Context context) {
        PrivacyAgreementModule module = getLocalPrivacyAgreement(context);
        if (module == null) {
            return null;
        }

        module.setUpgrade(UPGRADE_VALUE);
        module.setFirstDisplay(true);

        return module;
    }

    public static PrivacyAgreementModule getLocalPrivacyAgreement(Context context) {

        if (context == null) {
            return null;
        }

        // Try-with-resources closes the asset stream on every path, and any exception, including a
        // missing file, is printed and turned into null.
        try (InputStream inputStream = context.getAssets().open("local_privacy_agreement.json")) {
            String content = FileIOUtils.readInputStream2String(inputStream);

            if (TextUtils.isEmpty(content)) {
                return null;
            }

            return JSON.parseObject(content, PrivacyAgreementModule.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
