/*
 * Callback for the SDK exit dialog's confirm or cancel choice.
 */
package com.teltario.sdk.dxpaylib;

public interface DXExitListener {
    /* 取消退出 */
    void cancel();

    /* 确认退出 */
    void exit();
}
