/*
 * Maps the domestic and overseas regions to the integer codes 2 and 3.
 */
package com.heytap.cloud.move

enum class BRArea(val area: Int) {
    //国内
    DOMESTIC(2),
    //海外
    EXP(3)
}
