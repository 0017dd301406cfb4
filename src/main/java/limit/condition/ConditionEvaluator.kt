/*
 * Declares a contract that maps a model string and a condition entity to an integer result.
 */
package limit.condition

interface ConditionEvaluator {
    /**
     * 评估条件
     */
    fun evaluate(model: String, entity: LimitConditionEntity): Int
}
