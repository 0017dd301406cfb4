package downloadcore;

/** Told when the connection to the market's download service comes up or goes down. */
public interface RemoteConnectionListener {
    void onConnected();

    void onDisconnected();
}
