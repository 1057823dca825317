/*
 * Called by LPSDK.init once its permission request ends, granted or not.
 */
package com.lp.lpsdk.listener;

public interface ILPInitListener {
    void onInitFinish();
}
