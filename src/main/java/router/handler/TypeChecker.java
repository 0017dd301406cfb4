/*
 * Validates a parsed extra value; false makes BaseHandler.putExtras skip it.
 */
package router.handler;

/**
 * 用于检查类型是否合法，不合法返回false
 */
public interface TypeChecker {
    boolean check(Object object);
}
