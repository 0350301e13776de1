/*
 * Holds one withdrawal entry (order id, amount, creation and status-update timestamps, description
 * and status), exposed only through getters, with the server's status number mapped to Status by
 * fromInt.
 */
package com.milefen.gaming.toolbox;

public class RedEnvelopeWithdrawalRecord {
    private String orderId;
    private Integer amount;
    private Long timestamp;
    private Status status;
    private String describe;
    private Long statusUpdateTimestamp;

    /**
     * Package-private, so records are created inside this package, such as by the
     * withdrawal-records task.
     */
    RedEnvelopeWithdrawalRecord(String orderId, Integer amount, Long timestamp, Status status, String describe, Long statusUpdateTimestamp) {
        this.orderId = orderId;
        this.amount = amount;
        this.timestamp = timestamp;
        this.status = status;
        this.describe = describe;
        this.statusUpdateTimestamp = statusUpdateTimestamp;
    }

    /**
     *返回当前提现的金额
     */
    public Integer getAmount(){
        return amount;
    }

    /**
     *返回描述
     */
    public String getDescribe(){
        return describe;
    }

    /**
     *返回订单ID
     */
    public String getOrderId(){
        return orderId;
    }

    /**
     *返回当前的状态
     */
    public Status getStatus() {
        return status;
    }

    /**
     *返回状态修改时间
     */
    public Long getStatusUpdateTimestamp(){
        return statusUpdateTimestamp;
    }

    /**
     *返回时间戳
     */
    public Long getTimestamp(){
        return timestamp;
    }

    /**
     *提现的状态
     */
    public enum Status {
        Accepted,
        Paid,
        Unknown;

        /**
         * Maps 0 to Accepted and 1 to Paid; any other number, for example 2 or -1, becomes
         * Unknown.
         */
        public static Status fromInt(Integer status) {
            switch(status) {
                case 0:
                    return Accepted;
                case 1:
                    return Paid;
                default:
                    return Unknown;
            }
        }
    }
}
