/*
 * Lets the floating action button's main-button click go through the inherited one-second
 * throttle, calling onClickAccepted at most once per interval.
 */
package app.veldavex;

import utils.CloudLog;

import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;

public abstract class AvoidFastFloatingButtonClickListener
        extends AvoidFastClickListener
        implements COUIFloatingButton.OnMainButtonClickListener {


    @Override
    public void onMainButtonClick() {
        CloudLog.info("CloudAvoidFloatingBtnFastClickListener", "onClick Floating button");
        // The floating button callback supplies no View, so subclasses receive null in
        // onClickAccepted.
        super.onClick(null);
    }
}
