/*
 * Lazily created singleton that remembers the item code of the latest pay request and the order id
 * of the latest paid order. The fields are volatile, so writes from the pay worker are seen
 * elsewhere. An order id stays until a later order is paid.
 */
package com.lp.lpsdk.bean;

/**
 * 当前支付
 */
public class LPPayInfo {
    private static LPPayInfo instance;
    private volatile String itemCode;
    private volatile String lpOrderId;

    public static synchronized LPPayInfo getInstance() {
        if (instance == null) {
            instance = new LPPayInfo();
        }
        return instance;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getLPOrderId() {
        return lpOrderId;
    }

    public void setLPOrderId(String lpOrderId) {
        this.lpOrderId = lpOrderId;
    }
}
