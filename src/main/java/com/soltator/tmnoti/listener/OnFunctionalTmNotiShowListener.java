package com.soltator.tmnoti.listener;

/**
 * A functional notice view that reports its notice shown when attached. Views inside one that
 * implements this leave the report to it.
 */
public interface OnFunctionalTmNotiShowListener extends OnFunctionalTmnotiActionListener {
}
