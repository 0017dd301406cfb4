package app.cloudtask;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Future that is completed through a callback handed to a launcher; blocks until the result arrives.
 */
public class CallbackFuture<V> extends CompletableFuture<V> {

    /**
     * Blocks the caller until the launcher fires the completer; if it never fires, get() never
     * returns. Later completions are ignored by CompletableFuture.complete.
     */
    public V awaitResult(Launcher<V> launcher) throws ExecutionException, InterruptedException {
        launcher.start(this::complete);

        return get();
    }

    public interface Launcher<V> {
        void start(Completer<V> completer);
    }

    public interface Completer<V> {
        void accept(V result);
    }


}
