/*
 * Packs the eight request parameters (model, signature, size, transformations, resource and
 * transcode classes, options) into a new EngineKey in the same order, with no checks or changes.
 */
package unnamed;

import java.util.Map;

public class EngineKeyFactory {
    public EngineKey buildKey(
            Object model,
            Key signature,
            int width,
            int height,
            Map<Class<?>, Transformation<?>> transformations,
            Class<?> resourceClass,
            Class<?> transcodeClass,
            Options options) {
        return new EngineKey(
                model,
                signature,
                width,
                height,
                transformations,
                resourceClass,
                transcodeClass,
                options);
    }
}
