/*
 * Turns nullable payment fields into non-null strings and passes them to StatisticEventBuilder.
 * Each built event goes straight to StatisticManager.report. Every method takes the same path: it
 * replaces each null argument with an empty string, calls one builder method and reports the
 * result, keeping no state between calls. The methods differ in which builder method they call,
 * the order in which the fields reach it, and whether the last slot holds a caller's extra value
 * or a fixed empty argument.
 */
package pay.stats

import com.oplus.pay.opensdk.statistic.statistic.StatisticManager
import galvoza.events.StatisticEventBuilder

object PayStatisticsReporter {
    @JvmStatic
    fun reportPaymentEvent(
        orderId: String?,
        paymentMethod: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?
    ) {
        // The elvis form here gives the same result as orEmpty() in the other methods. A null such
        // as status = null reaches the builder as an empty string, so this call never hands the
        // builder a null.
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEvent(
                orderId ?: "",
                paymentMethod ?: "",
                transactionId ?: "",
                amount ?: "",
                currency ?: "",
                status ?: "",
                ""
            )
        )
    }

    /**
     * Takes the same six inputs and adds the same empty trailing argument as reportPaymentEvent,
     * but calls buildPaymentEventAlt.
     */
    @JvmStatic
    fun reportPaymentEventAlt(
        orderId: String?,
        paymentMethod: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?
    ) {
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventAlt(
                orderId.orEmpty(),
                paymentMethod.orEmpty(),
                transactionId.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty(),
                ""
            )
        )
    }

    /**
     * 详细支付事件上报（含额外参数）
     */
    @JvmStatic
    fun reportPaymentEventWithExtra(
        orderId: String?,
        paymentMethod: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?,
        extra: String?
    ) {
        // The caller's extra fills the seventh slot, which reportPaymentEvent fills with a fixed
        // empty string.
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventWithExtra(
                orderId.orEmpty(),
                paymentMethod.orEmpty(),
                transactionId.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty(),
                extra.orEmpty()
            )
        )
    }

    /**
     * 支付扩展事件上报2
     */
    @JvmStatic
    fun reportPaymentEventWithExtraAlt(
        orderId: String?,
        paymentMethod: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?,
        extra: String?
    ) {
        // Maps its arguments exactly as reportPaymentEventWithExtra does; only the builder method
        // differs.
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventWithExtraAlt(
                orderId.orEmpty(),
                paymentMethod.orEmpty(),
                transactionId.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty(),
                extra.orEmpty()
            )
        )
    }

    /**
     * 普通支付统计事件
     */
    @JvmStatic
    fun reportPaymentEventPlain(
        orderId: String?,
        paymentMethod: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?
    ) {
        // Passes six arguments, without the trailing seventh value that the other six-input
        // methods add.
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventPlain(
                orderId.orEmpty(),
                paymentMethod.orEmpty(),
                transactionId.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty()
            )
        )
    }

    /**
     * 支付事件上报（参数顺序调整）
     */
    @JvmStatic
    fun reportPaymentEventReordered(
        transactionId: String?,
        orderId: String?,
        paymentMethod: String?,
        amount: String?,
        currency: String?,
        status: String?,
        extra: String?
    ) {
        // The builder's order differs from this method's own parameters: extra moves up to second
        // place, right after transactionId. For example, (t1, o1, card, 10, USD, ok, x) reaches
        // the builder as (t1, x, o1, card, 10, USD, ok).
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventReordered(
                transactionId.orEmpty(),
                extra.orEmpty(),
                orderId.orEmpty(),
                paymentMethod.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty()
            )
        )
    }

    @JvmStatic
    fun reportPaymentEventWithTwoExtras(
        orderId: String?,
        paymentMethod: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?,
        extra1: String?,
        extra2: String?
    ) {
        // extra1 goes second, between orderId and paymentMethod, and extra2 goes last. The builder
        // sees orderId, extra1, paymentMethod, transactionId, amount, currency, status, extra2.
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventWithTwoExtras(
                orderId.orEmpty(),
                extra1.orEmpty(),
                paymentMethod.orEmpty(),
                transactionId.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty(),
                extra2.orEmpty()
            )
        )
    }

    @JvmStatic
    fun reportPaymentEventOnly(
        orderId: String?,
        paymentMethod: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?
    ) {
        // Maps its arguments as reportPaymentEvent does, with a fixed empty seventh argument, and
        // sends them to buildPaymentEventOnly.
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventOnly(
                orderId.orEmpty(),
                paymentMethod.orEmpty(),
                transactionId.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty(),
                ""
            )
        )
    }

    @JvmStatic
    fun reportPaymentEventSimple(
        orderId: String?,
        paymentMethod: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?
    ) {
        // The same mapping again; only the builder method, buildPaymentEventSimple, differs.
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventSimple(
                orderId.orEmpty(),
                paymentMethod.orEmpty(),
                transactionId.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty(),
                ""
            )
        )
    }

    /**
     * paymentMethod is the first parameter and stays first in the builder call. Reordering it at
     * only one end would silently swap orderId and paymentMethod, since both are plain strings.
     */
    @JvmStatic
    fun reportPaymentEventFull(
        paymentMethod: String?,
        orderId: String?,
        transactionId: String?,
        amount: String?,
        currency: String?,
        status: String?,
        extra: String?
    ) {
        StatisticManager.report(
            StatisticEventBuilder.buildPaymentEventFull(
                paymentMethod.orEmpty(),
                orderId.orEmpty(),
                transactionId.orEmpty(),
                amount.orEmpty(),
                currency.orEmpty(),
                status.orEmpty(),
                extra.orEmpty()
            )
        )
    }
}
