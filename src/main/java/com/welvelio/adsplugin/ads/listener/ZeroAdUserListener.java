/*
 * Callback base class whose single hook does nothing unless a subclass overrides it.
 */
package com.welvelio.adsplugin.ads.listener;

public abstract class ZeroAdUserListener {
    public void onZeroAdUser(){};
}
