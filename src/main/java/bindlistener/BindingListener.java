package bindlistener;

/** Marks the listener that a binding registry hands to the views it binds. */
public interface BindingListener {
}
