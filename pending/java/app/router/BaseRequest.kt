/*
 * Base request type that reads its component name and interceptor list from its builder.
 */
package app.router

import app.interceptor.Interceptor

open class BaseRequest(builder: BaseBuilder) {
    val componentName: String = builder.componentName
    /**
     * Holds the builder's own list, so interceptors added to that builder afterwards also show up
     * here.
     */
    val interceptors: List<Interceptor> = builder.interceptors

    open class BaseBuilder(val componentName: String) {
        val interceptors: MutableList<Interceptor> = mutableListOf()
    }
}
