/*
 * Two parameter shapes, each with an integer code: MAP is 1, List is 2.
 */
package com.heytap.cloud.track.accumulate

enum class ParamsType(val type: Int) {

    /**
     * key-value
     */
    MAP(1),

    /**
     * list
     */
    List(2)
}
