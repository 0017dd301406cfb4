package cloud.zalrelin;

import kv.store.CachedKvStore;

public interface CellWriter {
    /**
     * When check is true, a key already in the store is left unchanged.
     */
    void write(CachedKvStore store, boolean check);
}
