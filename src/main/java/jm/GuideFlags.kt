package jm

import guide.PeldaVanSettingUtils

/** Flags the switch guide leaves for later steps of the phone's setup. */
object GuideFlags {
    @JvmField
    val store = Store()

    class Store {
        /** Find-phone is to be turned on once the setup is done. */
        var flag: Boolean
            get() = PeldaVanSettingUtils.getFindPhoneBootOpen()
            set(value) = PeldaVanSettingUtils.setFindPhoneBootOpen(value)
    }
}
