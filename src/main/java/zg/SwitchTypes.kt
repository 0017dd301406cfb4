package zg

import app.peldavan.PeldaVanKeys

/** The module switches that the switch pages show, by their identities in PeldaVanKeys. */
object SwitchTypes {
    @JvmField val AUTO_BACKUP = type("cloud_zenvevia")
    @JvmField val GALLERY = type("album")
    @JvmField val CONTACT = type("contact")
    @JvmField val NOTE = type("note")
    @JvmField val RECORD = type("record")
    @JvmField val CALENDAR = type("calendar")
    @JvmField val BOOKMARK = type("bookmark")
    @JvmField val WIFI = type("wifi")
    @JvmField val CODEBOOK = type("codebook")
    @JvmField val PRIVATE_SAFE = type("privatesafe")
    @JvmField val ATLAS = type("atlas")

    // The switch page's state report lists every module switch: its eight, then the other three.
    @JvmField val FIRST = AUTO_BACKUP
    @JvmField val SECOND = GALLERY
    @JvmField val THIRD = CONTACT
    @JvmField val FOURTH = NOTE
    @JvmField val FIFTH = RECORD
    @JvmField val SIXTH = CALENDAR
    @JvmField val SEVENTH = BOOKMARK
    @JvmField val EIGHTH = WIFI
    @JvmField val NINTH = CODEBOOK
    @JvmField val TENTH = PRIVATE_SAFE
    @JvmField val ELEVENTH = ATLAS

    private fun type(identity: String) = SwitchType(PeldaVanKeys.getSwitchKey(identity)!!)
}
