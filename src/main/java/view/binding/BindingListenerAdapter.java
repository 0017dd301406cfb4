/*
 * Adapts a BindingRegistry to the BindingListener interface by holding a final reference to it.
 */
package view.binding;

import bindlistener.BindingListener;

public final class BindingListenerAdapter implements BindingListener {
    public final BindingRegistry presenter;

    public BindingListenerAdapter(BindingRegistry presenter) {
        this.presenter = presenter;
    }
}
