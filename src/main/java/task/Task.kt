/*
 * Minimal unit of work: a single run method with no arguments, no result and no thread annotation.
 */
package task

interface Task {
    fun run()
}
