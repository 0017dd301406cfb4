package notifyswitch

/**
 * What the message manager page shows: the open-notifications tip while the app may not post
 * notifications, and each channel's switch (usable only while notifications are allowed).
 */
data class SwitchState(
    val isShowOpenTip: Boolean = false,
    val isMessageFunctionEnabled: Boolean = true,
    val isFeaturesEnabled: Boolean = true,
    val isAssetsChangesEnabled: Boolean = true,
    val isRightsEnabled: Boolean = true,
    val isExclusiveBenefitsEnabled: Boolean = true,
    val isMessageFunctionChecked: Boolean = true,
    val isFeaturesChecked: Boolean = true,
    val isAssetsChangesChecked: Boolean = true,
    val isRightsChecked: Boolean = true,
    val isExclusiveBenefitsChecked: Boolean = true,
)
