package netstate;

/**
 * Told by NetStateReceiver when the network comes up or goes down.
 */
public interface NetStateListener {
    void onNetConnected();

    void onNetDisconnected();
}
