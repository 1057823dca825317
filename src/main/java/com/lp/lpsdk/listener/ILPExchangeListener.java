/*
 * Called on the main thread once an order comes back paid; a failed pay gets no callback.
 */
package com.lp.lpsdk.listener;

public interface ILPExchangeListener {
    void paymentSuccess();
}
