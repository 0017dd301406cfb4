package com.heytap.cloud.ui.view.refresh

/**
 * Only the Y offsets carry data; the X parameters are reserved.
 */
interface DragListener {
    /**
     * drag header or footer
     * @param offsetX reserve
     * @param offsetY the offset in Y direction
     * @param oldOffsetX reserve
     * @param oldOffsetY the last offset in Y direction
     */
    fun onScrollEvent(offsetX: Float, offsetY: Float, oldOffsetX: Float, oldOffsetY: Float): Boolean
}
