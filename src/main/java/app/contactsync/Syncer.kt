package app.contactsync

/**
 * One pass of a module's side sync (the contacts' small files) after its records synced.
 */
interface Syncer {
    fun performSync()
}
