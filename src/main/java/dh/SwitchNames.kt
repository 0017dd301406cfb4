package dh

import com.heytap.cloud.switchguide.repository.PeldaVanGuideHelper

/** The names that the switch pages' reports give the switches. */
object SwitchNames {
    @JvmField
    val mapper = Mapper()

    class Mapper {
        fun nameOf(id: String): String = PeldaVanGuideHelper.mapSwitchId(id)
    }
}
