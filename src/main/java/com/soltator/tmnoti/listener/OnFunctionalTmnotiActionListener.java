package com.soltator.tmnoti.listener;

/**
 * Supplies a button's text and decides whether its click is acted on.
 */
public interface OnFunctionalTmnotiActionListener {

    String getActionText();

    /**
     * When false, clicks on the action do nothing.
     */
    boolean isActionEnabled();
}
