/*
 * Gson fills these fields from one entry of the server's withdrawal list; all are boxed, so a
 * field the entry lacks is null rather than 0.
 */
package com.milefen.gaming.toolbox;

/**
 * One withdrawal as the server lists it.
 */
public class WithdrawalRecordItem {
    private String orderId;
    private Integer amount;
    private Long timestamp;
    private Integer status;
    private String describe;
    private Long statusUpdateTimestamp;

    public String getOrderId() {
        return orderId;
    }

    public Integer getAmount() {
        return amount;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Integer getStatus() {
        return status;
    }

    public String getDescribe() {
        return describe;
    }

    public Long getStatusUpdateTimestamp() {
        return statusUpdateTimestamp;
    }
}
