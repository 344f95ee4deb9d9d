/*
 * Server-side detail of one red packet: its kind, amounts, counts, how long it took to be fully
 * taken, and who took how much. It is a plain holder with setters only. No method relates the
 * fields, so quantityRemain is not checked against quantityTotal, and the per-user amounts are not
 * checked to add up to receiveAmountTotal.
 */
package com.aldemex.weexframe.business.message.model;

import java.util.List;

/**
 * 红包详情（服务端）
 */
public class RedPacketDetailModel {

    /** LUCK 拼手气 / NORMAL 普通 */
    private String type;
    /**
     * Amounts are doubles, so sums can carry rounding error; format them for display rather than
     * comparing them for equality.
     */
    private double receiveAmount;
    private double amountTotal;
    private double receiveAmountTotal;
    private int quantityTotal;
    /**
     * Starts at 0, so a value of 0 alone cannot tell a fully taken packet from an unset field.
     */
    private int quantityRemain;
    /** 红包被领完所用的秒数 */
    private long receiveTimeConsuming;
    /**
     * Null until set; entries keep the order in which they were given.
     */
    private List<ReceiveUsersBean> receiveUsers;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(double receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public double getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(double amountTotal) {
        this.amountTotal = amountTotal;
    }

    public double getReceiveAmountTotal() {
        return receiveAmountTotal;
    }

    public void setReceiveAmountTotal(double receiveAmountTotal) {
        this.receiveAmountTotal = receiveAmountTotal;
    }

    public int getQuantityTotal() {
        return quantityTotal;
    }

    public void setQuantityTotal(int quantityTotal) {
        this.quantityTotal = quantityTotal;
    }

    public int getQuantityRemain() {
        return quantityRemain;
    }

    public void setQuantityRemain(int quantityRemain) {
        this.quantityRemain = quantityRemain;
    }

    public long getReceiveTimeConsuming() {
        return receiveTimeConsuming;
    }

    public void setReceiveTimeConsuming(long receiveTimeConsuming) {
        this.receiveTimeConsuming = receiveTimeConsuming;
    }

    public List<ReceiveUsersBean> getReceiveUsers() {
        return receiveUsers;
    }

    public void setReceiveUsers(List<ReceiveUsersBean> receiveUsers) {
        this.receiveUsers = receiveUsers;
    }

    /**
     * 领取人
     */
    public static class ReceiveUsersBean {
        private String receiveUserName;
        private String receiveUserHeadUrl;
        /**
         * Time of taking; no unit is fixed here, unlike receiveTimeConsuming, which is documented
         * in seconds.
         */
        private long receiveTime;
        private double receiveAmount;
        /**
         * Marks the best-luck taker; nothing here ensures that at most one entry has it set.
         */
        private boolean bestLuck;

        public String getReceiveUserName() {
            return receiveUserName;
        }

        public void setReceiveUserName(String receiveUserName) {
            this.receiveUserName = receiveUserName;
        }

        public String getReceiveUserHeadUrl() {
            return receiveUserHeadUrl;
        }

        public void setReceiveUserHeadUrl(String receiveUserHeadUrl) {
            this.receiveUserHeadUrl = receiveUserHeadUrl;
        }

        public long getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(long receiveTime) {
            this.receiveTime = receiveTime;
        }

        public double getReceiveAmount() {
            return receiveAmount;
        }

        public void setReceiveAmount(double receiveAmount) {
            this.receiveAmount = receiveAmount;
        }

        public boolean isBestLuck() {
            return bestLuck;
        }

        public void setBestLuck(boolean bestLuck) {
            this.bestLuck = bestLuck;
        }
    }
}
