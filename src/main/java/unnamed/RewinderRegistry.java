/*
 * Picks a DataRewinder for a data object from factories keyed by data class. register adds a
 * factory under its own data class, and rewind looks up the object's exact class first, then any
 * registered class the object's class is assignable to, and finally a default that returns the
 * data unchanged. Both methods are synchronized on the registry and share one map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.util.Preconditions;

public class RewinderRegistry {
    /**
     * Fallback when no registered factory matches; its getDataClass throws, so it is used only
     * through build.
     */
    public static final DataRewinder.Factory<?> DEFAULT_FACTORY =
            new DataRewinder.Factory<Object>() {
                @Override
                public DataRewinder<Object> build(Object data) {
                    return new DefaultRewinder(data);
                }

                @Override
                public Class<Object> getDataClass() {
                    throw new UnsupportedOperationException("Not implemented");
                }
            };
    public final Map<Class<?>, DataRewinder.Factory<?>> factories = new HashMap<>();

    /**
     * A second factory for the same data class replaces the first.
     */
    public synchronized void register(DataRewinder.Factory<?> rewinderFactory) {
        factories.put(rewinderFactory.getDataClass(), rewinderFactory);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> DataRewinder<T> rewind(T data) {
        Preconditions.checkNotNull(data);
        DataRewinder.Factory<T> result = (DataRewinder.Factory<T>) factories.get(data.getClass());
        if (result == null) {
            // With no exact match, the first assignable entry in HashMap order is chosen, so with
            // several matching supertypes which one wins is not fixed.
            for (DataRewinder.Factory<?> possibleResult : factories.values()) {
                if (possibleResult.getDataClass().isAssignableFrom(data.getClass())) {
                    result = (DataRewinder.Factory<T>) possibleResult;
                    break;
                }
            }
        }

        final DataRewinder.Factory<T> rewinderFactory = result != null ? result :
                (DataRewinder.Factory<T>) DEFAULT_FACTORY;
        return rewinderFactory.build(data);
    }

    /**
     * Rewinding returns the same object again and cleanup has nothing to release.
     */
    public static class DefaultRewinder implements DataRewinder<Object> {
        public final Object data;

        public DefaultRewinder(Object data) {
            this.data = data;
        }

        @Override
        public Object rewindAndGet() {
            return data;
        }

        @Override
        public void cleanup() {
        }
    }
}
