package com.heytap.cloud.ui.utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

object NumberFormatUtils {
  @JvmStatic
  fun formatNumber(
    number: Double,
    pattern: String,
    mode: RoundingMode
  ): String {
    val decimalFormat = DecimalFormat(pattern, DecimalFormatSymbols.getInstance())
    decimalFormat.roundingMode = mode
    return decimalFormat.format(number)
  }

  @JvmStatic
  fun formatWithDefaultPattern(
    number: Double,
    mode: RoundingMode = RoundingMode.HALF_UP
  ): String {
    return formatNumber(number, "#,##0", mode)
  }

  /** A count or amount in the locale's digits, rounded to a whole number by mode (HALF_UP unless given). */
  @JvmStatic
  @JvmOverloads
  fun formatNumber(number: Number, mode: RoundingMode = RoundingMode.HALF_UP): String =
    formatWithDefaultPattern(number.toDouble(), mode)
}
