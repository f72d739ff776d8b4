package com.soltator.tmnoti.listener;

/**
 * A functional notice's negative action: a click reports the notice exited (onClicked).
 */
public interface OnFunctionalTmNotiCloseListener extends OnFunctionalTmnotiActionListener {
}
