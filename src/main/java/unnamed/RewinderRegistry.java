package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a data class to the factory that builds Rewinders for it. All access is synchronized on the
 * registry.
 */
public class RewinderRegistry {
    /**
     * Returns the data unchanged. Its getDataClass throws, so it must never be passed to register.
     */
    public static final Rewinder.RewinderFactory<?> DEFAULT_FACTORY =
            new Rewinder.RewinderFactory<Object>() {
                @Override
                public Rewinder<Object> build(Object data) {
                    return new DefaultRewinder(data);
                }

                @Override
                public Class<Object> getDataClass() {
                    throw new UnsupportedOperationException("Not implemented");
                }
            };
    public final Map<Class<?>, Rewinder.RewinderFactory<?>> factories = new HashMap<>();

    public synchronized void register(Rewinder.RewinderFactory<?> rewinderFactory) {
        // Keyed by data class, so a second factory for the same class replaces the first.
        factories.put(rewinderFactory.getDataClass(), rewinderFactory);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Rewinder<T> rewind(T data) {
        Preconditions.checkNotNull(data);
        // An exact class match wins. Otherwise the first assignable factory in HashMap order is
        // used, which is unspecified when several match. With no match, the default factory is
        // used.
        Rewinder.RewinderFactory<T> result = (Rewinder.RewinderFactory<T>) factories.get(data.getClass());
        if (result == null) {
            for (Rewinder.RewinderFactory<?> possibleResult : factories.values()) {
                if (possibleResult.getDataClass().isAssignableFrom(data.getClass())) {
                    result = (Rewinder.RewinderFactory<T>) possibleResult;
                    break;
                }
            }
        }

        final Rewinder.RewinderFactory<T> rewinderFactory = result != null ? result :
                (Rewinder.RewinderFactory<T>) DEFAULT_FACTORY;
        return rewinderFactory.build(data);
    }

    public static class DefaultRewinder implements Rewinder<Object> {
        public final Object data;

        public DefaultRewinder(Object data) {
            this.data = data;
        }

        @Override
        public Object rewind() {
            return data;
        }

        @Override
        public void cleanup() {
        }
    }
}
