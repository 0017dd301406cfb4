/*
 * Declares a single yes-or-no check that runs on a value of type T.
 */
package cloud.bravotix.intercept;

public interface SceneInterceptor<T> {
    boolean intercept(T t);
}
