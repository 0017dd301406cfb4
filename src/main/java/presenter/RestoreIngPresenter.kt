package presenter

/**
 * The actions of the restoring screen's bottom buttons and back press; the screen picks the
 * boot-guide or the regular variant (BackupViewFactory.createRestoreIngPresenter).
 */
interface RestoreIngPresenter {
    /** The restore finished: leave the screen. */
    fun run()

    /** The retry button. */
    fun cancel()

    /** The pause button. */
    fun pause()

    /** Back press. */
    fun reset()
}
