package fn

import app.context.GlobalContext
import xc.feature.FindMyPhoneMgr

/** The switch page's default: it offers find-phone only on a phone that has the find-phone app. */
object SwitchDefaults {
    @JvmStatic
    fun defaultState(): Boolean = FindMyPhoneMgr.getInstance().hasFindPhone(GlobalContext.getContext())
}
