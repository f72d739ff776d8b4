package com.soltator.tmnoti.listener;

/**
 * A functional notice's positive action: a click reports the notice entered (onDismissed).
 */
public interface OnFunctionalTmNotiEnterListener extends OnFunctionalTmnotiActionListener {
}
