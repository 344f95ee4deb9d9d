/*
 * Turns a ServerHuiyuInfo into a display-ready snapshot of the huiyu payment option: validity and
 * pay flags, the pay amount as text and as a double, the rate with a percent sign, the service
 * charge, the original amount and the balance as text and as a double. All fields are set in a
 * constructor and only read afterwards, since the class has no setters. It also implements
 * Parcelable, writing and reading its ten fields in one fixed order.
 */
package com.aldemex.weexframe.pay.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class HuiYuPayInfo implements Parcelable {

    /**
     * 是否设置了付汇余支付
     */
    private boolean huiyuPayValid;
    /**
     * 是否需要显示手续费 true 为需要
     */
    private boolean isDisplayServiceCharge;

    /**
     * 是否可以支付
     */
    private boolean ablePay;

    /**
     * 汇余支付类型 显示金额
     */
    private String displayHuiyuPayAmount;

    /**
     * 汇余支付类型支付的金额
     */
    private double huiyuPayAmount;

    /**
     * 汇率，带百分号
     */
    private String huiyuRate;

    /**
     * 汇余手续费
     */
    private String displayHuiyuPayServiceCharge;

    /**
     * 原支付金额
     */
    private String originalPayAmount;

    /**
     * 用户可用的付汇余余额
     */
    private double huiyuBalance;
    /**
     * 用户可用的付汇余余额 string 显示数据
     */
    private String displayHuiyuBalance;


    /**
     * A null source yields an invalid object: all three flags false, every string null and both
     * doubles 0. Otherwise huiyuPayValid is set to true first and cleared again if any later step
     * throws.
     */
    public HuiYuPayInfo(ServerHuiyuInfo serverHuiyuInfo) {
        if (serverHuiyuInfo == null) {
            this.huiyuPayValid = false;
            this.isDisplayServiceCharge = false;
            this.ablePay = false;
        } else {
            try {
                this.huiyuPayValid = true;
                this.isDisplayServiceCharge = serverHuiyuInfo.isDisplayServiceCharge();
                this.ablePay = serverHuiyuInfo.isAblePay();
                this.displayHuiyuPayAmount = serverHuiyuInfo.getHuiyuPayAmount();
                // The text is kept for display and the parsed number for numeric use; "12.50"
                // stays "12.50" as text and becomes 12.5 as a double. A null or non-numeric amount
                // throws and lands in the catch block.
                this.huiyuPayAmount = Double.parseDouble(this.displayHuiyuPayAmount);
                // The rate is used only if it is not null, not empty and not the literal text
                // "null"; a rate of "0.6" becomes "0.6%". Without a usable rate, the rate and
                // charge become empty strings and the service charge is hidden, overriding the
                // flag set from the server data.
                if (!TextUtils.isEmpty(serverHuiyuInfo.getHuiyuRate()) && !"null".equals(serverHuiyuInfo.getHuiyuRate())) {
                    this.huiyuRate = serverHuiyuInfo.getHuiyuRate() + "%";
                    this.displayHuiyuPayServiceCharge = serverHuiyuInfo.getHuiyuPayServiceCharge();
                } else {
                    this.huiyuRate = "";
                    this.displayHuiyuPayServiceCharge = "";
                    this.isDisplayServiceCharge = false;
                }
                this.originalPayAmount = serverHuiyuInfo.getOriginalPayAmount();

                this.displayHuiyuBalance = serverHuiyuInfo.getHuiyuBalance();
                // Parsed last, so a bad balance leaves all earlier fields set while the catch
                // block still resets the flags.
                this.huiyuBalance = Double.parseDouble(this.displayHuiyuBalance);

            } catch (Exception e) {
                // Any failure above, such as a number that fails to parse, marks the whole option
                // invalid and unpayable; fields assigned before the failure keep their values.
                e.printStackTrace();
                this.huiyuPayValid = false;
                this.isDisplayServiceCharge = false;
                this.ablePay = false;
            }
        }
    }

    public boolean isHuiyuPayValid() {
        return huiyuPayValid;
    }

    public String getDisplayHuiyuPayAmount() {
        return displayHuiyuPayAmount;
    }

    public double getHuiyuPayAmount() {
        return huiyuPayAmount;
    }

    public String getHuiyuRate() {
        return huiyuRate;
    }

    public String getDisplayHuiyuPayServiceCharge() {
        return displayHuiyuPayServiceCharge;
    }

    public String getOriginalPayAmount() {
        return originalPayAmount;
    }

    public boolean isDisplayServiceCharge() {
        return isDisplayServiceCharge;
    }

    public boolean isAblePay() {
        return ablePay;
    }

    public double getHuiyuBalance() {
        return huiyuBalance;
    }

    public String getDisplayHuiyuBalance() {
        return displayHuiyuBalance;
    }

    /**
     * Lists all ten fields for logging, with string values in single quotes so empty strings and
     * nulls can be told apart.
     */
    @Override
    public String toString() {
        return "HuiYuPayInfo{" +
                "huiyuPayValid=" + huiyuPayValid +
                ", isDisplayServiceCharge=" + isDisplayServiceCharge +
                ", ablePay=" + ablePay +
                ", displayHuiyuPayAmount='" + displayHuiyuPayAmount + '\'' +
                ", huiyuPayAmount=" + huiyuPayAmount +
                ", huiyuRate='" + huiyuRate + '\'' +
                ", displayHuiyuPayServiceCharge='" + displayHuiyuPayServiceCharge + '\'' +
                ", originalPayAmount='" + originalPayAmount + '\'' +
                ", huiyuBalance=" + huiyuBalance +
                ", displayHuiyuBalance='" + displayHuiyuBalance + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag goes out as a single byte, 1 or 0; the order of all ten writes must match the
        // Parcel constructor exactly.
        dest.writeByte(this.huiyuPayValid ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDisplayServiceCharge ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ablePay ? (byte) 1 : (byte) 0);
        dest.writeString(this.displayHuiyuPayAmount);
        dest.writeDouble(this.huiyuPayAmount);
        dest.writeString(this.huiyuRate);
        dest.writeString(this.displayHuiyuPayServiceCharge);
        dest.writeString(this.originalPayAmount);
        dest.writeDouble(this.huiyuBalance);
        dest.writeString(this.displayHuiyuBalance);
    }

    /**
     * Reads in the order writeToParcel wrote; the doubles come back as stored and are not parsed
     * again from the display strings.
     */
    protected HuiYuPayInfo(Parcel in) {
        this.huiyuPayValid = in.readByte() != 0;
        this.isDisplayServiceCharge = in.readByte() != 0;
        this.ablePay = in.readByte() != 0;
        this.displayHuiyuPayAmount = in.readString();
        this.huiyuPayAmount = in.readDouble();
        this.huiyuRate = in.readString();
        this.displayHuiyuPayServiceCharge = in.readString();
        this.originalPayAmount = in.readString();
        this.huiyuBalance = in.readDouble();
        this.displayHuiyuBalance = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to unparcel instances and arrays.
     */
    public static final Creator<HuiYuPayInfo> CREATOR = new Creator<HuiYuPayInfo>() {
        @Override
        public HuiYuPayInfo createFromParcel(Parcel source) {
            return new HuiYuPayInfo(source);
        }

        @Override
        public HuiYuPayInfo[] newArray(int size) {
            return new HuiYuPayInfo[size];
        }
    };
}
