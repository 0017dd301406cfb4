/*
 * Pairs one subscriber object with one handler method. Equality needs the very same subscriber
 * instance plus equal SubscriberMethod signatures, and the hash mixes both parts, so equal
 * subscriptions hash alike.
 */
package app.eventbus;

final class Subscription {
    /**
     * Starts true. Being volatile, a change written on one thread is seen by readers on other
     * threads.
     */
    volatile boolean active;
    final Object subscriber;
    final SubscriberMethod subscriberMethod;

    Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        this.active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            if (this.subscriber == otherSubscription.subscriber && this.subscriberMethod.equals(otherSubscription.subscriberMethod)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The signature must be built first because it stays null until buildSignature runs.
        this.subscriberMethod.buildSignature();
        return this.subscriber.hashCode() + this.subscriberMethod.signature.hashCode();
    }
}
