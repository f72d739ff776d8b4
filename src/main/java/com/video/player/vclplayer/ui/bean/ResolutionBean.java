/*
 * Carries one choice row for SelecteResolutionAdapter. getP is its label, and percent and
 * percentSize fill the two side texts. isBest shows the best icon, and isSelected picks the
 * pressed or normal selection drawable.
 */
package com.video.player.vclplayer.ui.bean;

import java.io.Serializable;

public class ResolutionBean implements Serializable{

    private String p;
    private String originResolution;
    private String compressResolution;
    private String percent;
    private String percentSize;
    /**
     * The setters for the flag fields drop the is prefix (setBest, setSelected), while the getters
     * keep it.
     */
    private boolean isBest;
    private boolean isSelected;

    /**
     * The no-argument constructor leaves every field null or false, for callers that fill the bean
     * through setters.
     */
    public ResolutionBean(){

    }


    /**
     * Arguments follow the field order, with the two flags last.
     */
    public ResolutionBean(String p, String originResolution, String compressResolution, String percent, String percentSize, boolean isBest, boolean isSelected) {
        this.p = p;
        this.originResolution = originResolution;
        this.compressResolution = compressResolution;
        this.percent = percent;
        this.percentSize = percentSize;
        this.isBest = isBest;
        this.isSelected = isSelected;
    }

    public String getCompressResolution() {
        return compressResolution;
    }

    public void setCompressResolution(String compressResolution) {
        this.compressResolution = compressResolution;
    }

    public String getOriginResolution() {
        return originResolution;
    }

    public void setOriginResolution(String originResolution) {
        this.originResolution = originResolution;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPercentSize() {
        return percentSize;
    }

    public void setPercentSize(String percentSize) {
        this.percentSize = percentSize;
    }

    public boolean isBest() {
        return isBest;
    }

    public void setBest(boolean best) {
        isBest = best;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this bean; the list shows the new drawable after the row is bound again.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
