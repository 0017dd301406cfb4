/*
 * Keeps a list of exit checkers and kills the current process only when every checker returns
 * true; a checker that returns false or throws stops the exit.
 */
package app.lifecycle

import android.os.Process

object ExitGuard {

    private val exitRunnable = Runnable { runExitChecks() }

    private fun checkAndExit() {
        // With no checkers registered, the loop is skipped and the process is killed.
        for (checker in checkers) {
            val checkResult = runCatching { checker.check() }
            if (!(checkResult.getOrNull() ?: false)) {
                return
            }
        }
        Process.killProcess(Process.myPid())
        System.exit(0)
    }

    private val checkers = ArrayList<ExitChecker>()

    private fun runExitChecks() {
        checkAndExit()
    }

    @Synchronized
    fun addChecker(checker: ExitChecker) {
        if (!checkers.contains(checker)) {
            checkers.add(checker)
        }
    }
}
