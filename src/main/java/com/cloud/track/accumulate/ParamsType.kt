package com.cloud.track.accumulate

/**
 * Tags the parameter shape with an integer code: MAP 1, List 2.
 */
enum class ParamsType(val type: Int) {
    MAP(1),
    List(2)
}
