/*
 * Describes one event-handler method together with its dispatch settings. Two instances are equal
 * when their lazily built signatures match, and a signature holds only the declaring class, method
 * name and event type, so thread mode, priority and the sticky flag play no part in equality.
 */
package app.eventbus;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethod {
    final Method method;
    final ThreadMode threadMode;
    final Class<?> eventType;
    final int priority;
    final boolean sticky;
    /**
     * Stays null until buildSignature runs, and is filled at most once.
     */
    String signature;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    /**
     * Synchronized on this instance, so concurrent first callers build the string only once. Later
     * calls stop at the null check.
     */
    synchronized void buildSignature() {
        if (this.signature == null) {
            this.signature = new StringBuilder(64).append(this.method.getDeclaringClass().getName()).append('#').append(this.method.getName()).append('(').append(this.eventType.getName()).toString();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        boolean equal = false;
        if (!(other instanceof SubscriberMethod)) {
            return false;
        }
        buildSignature();
        SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
        otherSubscriberMethod.buildSignature();
        if (this.signature.equals(otherSubscriberMethod.signature)) {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Method's hash depends only on its declaring class and its name, so two objects with
        // equal signatures also get equal hashes.
        return this.method.hashCode();
    }
}
