/*
 * Contract for one condition type: return whether that condition holds for the given context.
 */
package app.cloud.condition;

//条件校验器当校验条件满足的时候，供配置类加载
public interface ConditionChecker {
    boolean check(CheckContext ctx);
}
