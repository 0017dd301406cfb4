/*
 * Treats a switch as on when its state exceeds stateClose.
 */
package cloud.dalvetec.switches

import app.settings.SwitchStateConstants

fun SwitchBean.isAboveSortThreshold(): Boolean = this.switchState > SwitchStateConstants.stateClose
