/*
 * Gets the login result on the main thread; it is called only when the backend answers code 0.
 */
package com.lp.lpsdk.listener;

import com.lp.lpsdk.app.LPLoginResultInfo;

public interface ILPLoginListener {
    void LPLoginInfo(LPLoginResultInfo result);
}
