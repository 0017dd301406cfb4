package app.veldavex;

import utils.CloudLog;

import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton;

public abstract class AvoidFastFloatingButtonClickListener
        extends AvoidFastClickListener
        implements COUIFloatingButton.n_2 {


    @Override
    public void onMainButtonClick() {
        CloudLog.info("CloudAvoidFloatingBtnFastClickListener", "onClick Floating button");
        super.onClick(null);
    }
}
