/*
 * Stores a point mode, number and text through separate setters, and apply copies all three onto a
 * COUIHintRedDot. One stored state can be applied to any red dot, and unset fields go across as 0
 * or null.
 */
package app.reddot3;

import androidx.annotation.NonNull;

import com.garberex.appcompat.reddot.COUIHintRedDot;

public class RedDotState {
    private int pointMode;
    private int pointNumber;
    private String pointText;

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public void setPointNumber(int pointNumber) {
        this.pointNumber = pointNumber;
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
    }

    public void apply(@NonNull COUIHintRedDot redDot) {
        redDot.setPointMode(pointMode);
        redDot.setPointNumber(pointNumber);
        redDot.setPointText(pointText);
    }
}
