package com.garberex.appcompat.poplist

/**
 * One entry of the UI kit's popup list (g_2): its title, whether it shows as checked, and its icon
 * (0 for none). Made through the builder a_2.
 */
class r_2 private constructor(val title: String?, val checked: Boolean, val iconId: Int) {

    /** Builds entries; y() clears what the last entry set, x() makes the entry. */
    class a_2 {
        private var title: String? = null
        private var checked = false
        private var iconId = 0

        fun I(title: String?): a_2 = apply { this.title = title }

        fun D(checked: Boolean): a_2 = apply { this.checked = checked }

        fun G(iconId: Int): a_2 = apply { this.iconId = iconId }

        fun y(): a_2 = apply {
            title = null
            checked = false
            iconId = 0
        }

        fun x(): r_2 = r_2(title, checked, iconId)
    }
}
