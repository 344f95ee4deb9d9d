/*
 * Displays a group's name and avatar, plus a QR code that encodes a join link for the group.
 * onCreate builds the link from the API host, the group id and the current user's identity id as
 * inviter. encode then draws the QR matrix into a bitmap pixel by pixel. The hint text depends on
 * whether the group's join option is "FreeAccess".
 */
package com.aldemex.weexframe.business.contact.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.util.tencent.GlideUtils;
import com.bellelia.base.BaseActivity;
import com.bellelia.constants.URLConstants;
import com.bellelia.user.UserHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 群二维码：扫码的人经 platformservice/qrCodeInfo/qrcode（群 id、邀请人）申请入群（QrCodeActivity 处理）。
 * 入群需审批（不是 FreeAccess）时提示扫码后需群主确认。
 */
public class GroupQrcodeActivity extends BaseActivity {
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_GROUP_NAME = "groupName";
    private static final String KEY_GROUP_TYPE = "groupType";
    private static final String KEY_FACE_URL = "faceUrl";
    private static final String KEY_APPLY_JOIN_OPTION = "applyJoinOption";
    /**
     * Side length in pixels of both the square bitmap and the requested matrix, so each matrix
     * cell maps to one pixel: 480 × 480 = 230,400 setPixel calls.
     */
    private static final int QR_SIZE = 480;

    public static void newInstance(Activity activity, String groupId, String groupName, String groupType, String faceUrl, String applyJoinOption) {
        Intent intent = new Intent(activity, GroupQrcodeActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_GROUP_NAME, groupName);
        intent.putExtra(KEY_GROUP_TYPE, groupType);
        intent.putExtra(KEY_FACE_URL, faceUrl);
        intent.putExtra(KEY_APPLY_JOIN_OPTION, applyJoinOption);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        findViewById(R.id.group_qrcode_back_tv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.group_qrcode_name_tv)).setText(getIntent().getStringExtra(KEY_GROUP_NAME));
        GlideUtils.loadAvatarCircleImg(this, getIntent().getStringExtra(KEY_FACE_URL), (ImageView) findViewById(R.id.group_qrcode_avatar_iv));
        ((TextView) findViewById(R.id.group_qrcode_hint_tv)).setText("FreeAccess".equals(getIntent().getStringExtra(KEY_APPLY_JOIN_OPTION))
                ? "扫一扫二维码，加入群聊" : "扫一扫二维码，申请加入群聊，需群主确认");
        // Uri.Builder percent-encodes each query value, so ids with reserved characters still form
        // a valid link.
        String content = Uri.parse(URLConstants.API_HOST + "platformservice/qrCodeInfo/qrcode").buildUpon()
                .appendQueryParameter("groupId", getIntent().getStringExtra(KEY_GROUP_ID))
                .appendQueryParameter("inviterId", UserHelper.getUserIdentityId())
                .build().toString();
        ((ImageView) findViewById(R.id.group_qrcode_iv)).setImageBitmap(encode(content));
    }

    private static Bitmap encode(String content) {
        // RGB_565 is enough for a black-and-white image and uses 2 bytes per pixel instead of 4.
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            for (int x = 0; x < QR_SIZE; x++) {
                for (int y = 0; y < QR_SIZE; y++) {
                    // A set matrix bit becomes a black pixel, and a clear bit becomes white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            // If encoding fails, the page shows a blank white square instead of throwing.
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }
}
