/*
 * Builds a vertical card in code from four children, added in this order: state text, QR image, QR
 * tip and payment text. It toggles their visibility to show one of several states. The show
 * methods set the state text and make the card visible. updateQRCode turns the string from a
 * HomeQrcodeInfo into a QR bitmap through zxing, and isQrCodeShowing reports whether both the card
 * and the image are visible. Payment, image and tip start hidden, so only the state line shows
 * until a caller reveals the others.
 */
package com.aldemex.weexframe.business.service.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.weexframe.business.service.model.PayWayItemModel;
import com.aldemex.weexframe.qrcode.HomeQrcodeInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 园区卡/通行码卡片：状态提示、付款方式、二维码
 */
public class ParkCardView extends LinearLayout {
    private final TextView stateTv;
    private final TextView paymentTv;
    private final ImageView qrCodeIv;
    private final TextView qrTipTv;

    public ParkCardView(Context context) {
        this(context, null);
    }

    public ParkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        stateTv = new TextView(context);
        paymentTv = new TextView(context);
        qrCodeIv = new ImageView(context);
        qrTipTv = new TextView(context);
        // 180dp in pixels, used for both width and height of the QR image, e.g. 540px at density
        // 3.0.
        int size = (int) (180 * getResources().getDisplayMetrics().density);
        addView(stateTv);
        addView(qrCodeIv, new LayoutParams(size, size));
        addView(qrTipTv);
        addView(paymentTv);
        paymentTv.setVisibility(GONE);
        qrCodeIv.setVisibility(GONE);
        qrTipTv.setVisibility(GONE);
    }

    /** 只显示通行码（enPark 为 true 时园区卡可用） */
    public void onlyShowPassCard(boolean enPark) {
        stateTv.setText(enPark ? "通行码" : "通行码（园区卡未开通）");
        setVisibility(VISIBLE);
    }

    public void showParkCardEnable() {
        stateTv.setText("园区卡");
        setVisibility(VISIBLE);
    }

    public void showParkCardOpenRemind() {
        stateTv.setText("开通园区卡，畅行园区");
        qrCodeIv.setVisibility(GONE);
        qrTipTv.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     * Stores status only as the view's tag, which callers can read back with getTag. The shown
     * text does not change.
     */
    public void setParkCardStateTip(int status) {
        setTag(status);
    }

    public void showPayment(PayWayItemModel model) {
        // A null model or a blank name shows the prompt to choose a payment way. Otherwise the
        // name is added after the label.
        paymentTv.setText(model == null || TextUtils.isEmpty(model.getName()) ? "选择付款方式" : "付款方式：" + model.getName());
        paymentTv.setVisibility(VISIBLE);
    }

    public void hidePayment() {
        paymentTv.setVisibility(GONE);
    }

    /** 二维码加载中 */
    public void showQrCodeTip() {
        qrTipTv.setText("二维码加载中");
        qrTipTv.setVisibility(VISIBLE);
    }

    /** 显示二维码；没有二维码时显示刷新提示 */
    public void updateQRCode(HomeQrcodeInfo qrcodeInfo) {
        // A null info, an empty code string, or an encoding failure all give a null bitmap. That
        // hides the image and shows the tap-to-refresh tip.
        Bitmap bitmap = qrcodeInfo == null ? null : encode(qrcodeInfo.getQrCode());
        if (bitmap == null) {
            qrCodeIv.setVisibility(GONE);
            qrTipTv.setText("二维码获取失败，点击刷新");
            qrTipTv.setVisibility(VISIBLE);
        } else {
            qrCodeIv.setImageBitmap(bitmap);
            qrCodeIv.setVisibility(VISIBLE);
            qrTipTv.setVisibility(GONE);
        }
    }

    public boolean isQrCodeShowing() {
        return getVisibility() == VISIBLE && qrCodeIv.getVisibility() == VISIBLE;
    }

    public View getQrCodeView() {
        return qrCodeIv;
    }

    private static Bitmap encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Asks zxing for a 300 by 300 matrix, and the loop copies each bit into a black or
            // white pixel. RGB_565 is enough because only those two colours are used.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnParkCardListener {
        void onPayWayClick(ParkCardView parkCardView);

        void onOpenParkCardClick(ParkCardView parkCardView);

        void onRetryClick(ParkCardView parkCardView);

        void onRefreshQRCode(ParkCardView parkCardView);

        void onRechargeClick(ParkCardView parkCardView);
    }
}
