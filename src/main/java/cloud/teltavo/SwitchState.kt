package cloud.teltavo

/**
 * Holds ten notification flags, a Switch and a Channel flag for each of five categories, all true
 * by default. As loadSwitchState fills them, hasAnyDisabled looks only at the Switch flags (system
 * channel state), while allEnabled looks only at the combined Channel flags. With all Switches
 * true and one Channel false, both return false.
 */
class SwitchState {
    var featureStatusChannel: Boolean = true
    var featureStatusSwitch: Boolean = true
    var featuresChannel: Boolean = true
    var featuresSwitch: Boolean = true
    var assetChangesChannel: Boolean = true
    var assetChangesSwitch: Boolean = true
    var rightsChannel: Boolean = true
    var rightsSwitch: Boolean = true
    var exclusiveDiscountChannel: Boolean = true
    var exclusiveDiscountSwitch: Boolean = true

    /** True when the app's notifications are off at system level (all flags are then false). */
    var isSystemNotificationOff: Boolean = false

    fun hasAnyDisabled(): Boolean {
        return !featureStatusSwitch ||
            !featuresSwitch ||
            !assetChangesSwitch ||
            !rightsSwitch ||
            !exclusiveDiscountSwitch
    }

    fun allEnabled(): Boolean {
        return featureStatusChannel &&
            featuresChannel &&
            assetChangesChannel &&
            rightsChannel &&
            exclusiveDiscountChannel
    }
}
