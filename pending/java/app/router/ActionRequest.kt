/*
 * Builds a named action request for a component: the builder collects interceptors and optional
 * call params, and build() passes itself to ActionRequest, which reads both values once.
 */
package app.router

import app.interceptor.Interceptor

open class ActionRequest(builder: Builder) : BaseRequest(builder) {

    val actionName: String = builder.actionName
    /**
     * Stays null unless withParams was called on the builder.
     */
    val params: Array<Any>? = builder.params

    open class Builder(componentName: String, val actionName: String) : BaseRequest.BaseBuilder(componentName) {
        var params: Array<Any>? = null
            private set

        fun addInterceptor(interceptor: Interceptor): BaseBuilder {
            interceptors.add(interceptor)
            return this
        }

        open fun build(): ActionRequest {
            val request = ActionRequest(this)
            return request
        }

        /**
         * Replaces any earlier params with a new array of the given values in order; calling it
         * with no arguments gives an empty array, not null.
         */
        fun withParams(vararg param: Any): Builder {
            this.params = Array<Any>(param.size) { Unit }
            for (i in param.indices) {
                this.params!![i] = param[i]
            }
            return this
        }
    }
}
