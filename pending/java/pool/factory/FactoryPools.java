/*
 * Wraps androidx Pools.Pool instances so that acquire falls back to a Creator when the inner pool
 * is empty, and release runs a Resetter before the object goes back. Objects implementing Poolable
 * get their PoolState released flag set on release and cleared on acquire, so a holder can tell
 * whether its object has been returned. createPool pairs Poolable types with a do-nothing
 * resetter, while the list pools clear each list on release. The public factories back each
 * wrapper with a SynchronizedPool, so acquire and release may be called from several threads.
 */
package pool.factory;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared instance serves every element type, because reset ignores its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                }
            };

    @NonNull
    private static <T extends FactoryPools.Poolable> Pools.Pool<T> withNoOpResetter(
            @NonNull Pools.Pool<T> pool, @NonNull FactoryPools.Creator<T> factory) {
        return createResettingPool(pool, factory, FactoryPools.<T>noOpResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> createResettingPool(
            @NonNull Pools.Pool<T> pool,
            @NonNull FactoryPools.Creator<T> factory,
            @NonNull FactoryPools.Resetter<T> resetter) {
        return new FactoryPools.ResettingPool<T>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    private static <T> FactoryPools.Resetter<T> noOpResetter() {
        // The unchecked cast holds because the shared resetter never touches the object it gets.
        return (FactoryPools.Resetter<T>) NO_OP_RESETTER;
    }

    @NonNull
    public static <T extends FactoryPools.Poolable> Pools.Pool<T> createPool(int size,
                                                                             @NonNull FactoryPools.Creator<T> creator) {
        // size caps how many released objects are kept; once the inner pool is full its release
        // returns false and the object is simply dropped.
        return FactoryPools.withNoOpResetter(new Pools.SynchronizedPool<T>(size), creator);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        // Keeps at most 20 released lists for reuse.
        return createListPool(20);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int size) {
        return createResettingPool(
                new Pools.SynchronizedPool<List<T>>(size),
                new FactoryPools.Creator<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new FactoryPools.Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Clearing on release means a list taken from the pool always starts
                        // empty, whether it is new or reused.
                        object.clear();
                    }
                });
    }

    /**
     * Runs on every release, before the object re-enters the inner pool.
     */
    public interface Resetter<T> {
        void reset(@NonNull T object);
    }

    public interface Creator<T> {
        T create();
    }

    /**
     * ResettingPool toggles the released flag of the returned PoolState on each acquire and
     * release.
     */
    @SuppressWarnings("WeakerAccess")
    public interface Poolable {
        @NonNull
        PoolState getPoolState();
    }

    /**
     * Delegates storage to the wrapped pool and adds creation on a miss and reset on return; it
     * keeps no state beyond its three collaborators.
     */
    private static final class ResettingPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final FactoryPools.Creator<T> creator;
        private final FactoryPools.Resetter<T> resetter;

        ResettingPool(
                @NonNull Pools.Pool<T> pool,
                @NonNull FactoryPools.Creator<T> creator,
                @NonNull FactoryPools.Resetter<T> resetter) {
            this.pool = pool;
            this.creator = creator;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // An empty inner pool yields null, and the creator fills the gap so callers need no
            // null check as long as create returns an object.
            if (result == null) {
                result = this.creator.create();
                // The message string is only built when verbose logging is enabled for this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Fresh and reused objects alike are marked not released while the caller holds them.
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true);
            }
            // The reset happens before the object reaches the inner pool, so nothing later pulled
            // from it still holds old contents; the object is reset even when a full inner pool
            // rejects it.
            this.resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
