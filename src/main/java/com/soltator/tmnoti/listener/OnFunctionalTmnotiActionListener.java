package com.soltator.tmnoti.listener;

/**
 * Supplies a functional notice view's msgName and decides whether its click is acted on.
 */
public interface OnFunctionalTmnotiActionListener {

    String getMsgName();

    /**
     * When false, clicks on the action do nothing.
     */
    boolean isValid();
}
