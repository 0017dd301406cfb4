package config

/** Settings of the shared album pages. */
object AtlasConfig {
    /** The route of the phone contacts' picker, which the invite page opens to pick recipients from. */
    fun contactsPickerRoute(): String = "/contacts/ContactsPickerActivity"
}
