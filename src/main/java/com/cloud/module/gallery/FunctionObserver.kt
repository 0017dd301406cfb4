/*
 * Adapts a Kotlin lambda to the androidx Observer interface, passing each emitted value to it.
 */
package com.cloud.module.gallery

import androidx.lifecycle.Observer

internal class FunctionObserver<T>(private val function: (value: T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }
}
