/*
 * Receives the exit or cancel outcome that PayManager.onSDKExit relays from a billing library.
 */
package com.teltario.sdk.paymanager;

public interface ExitListener {

    public void exit();
    public void cancel();

}
