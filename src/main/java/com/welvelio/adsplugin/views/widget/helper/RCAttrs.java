/*
 * Lets a view accept the stroke color that RCHelper picks from its state.
 */
package com.welvelio.adsplugin.views.widget.helper;

public interface RCAttrs {

    void setStrokeColor(int color);

}
