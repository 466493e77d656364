package unnamed;

import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.util.Preconditions;

/**
 * Translates a model into data that a {@link DataFetcher} can load.
 *
 * @param <Model> The type of the model.
 * @param <Data> The type of the data loaded by the fetcher.
 */
public interface ModelLoader<Model, Data> {

  /**
   * Holds the {@link Key Keys} that identify the source of the data and the
   * {@link DataFetcher} that loads it.
   *
   * @param <Data> the type of data that will be loaded.
   */
  class LoadData<Data> {
    public final List<Key> alternateKeys;
    public final Key key;
    public final DataFetcher<Data> fetcher;

    /**
     * With no alternate keys this uses an empty list, so alternateKeys is never null.
     */
    public LoadData(Key sourceKey, DataFetcher<Data> fetcher) {
      this(sourceKey, Collections.<Key>emptyList(), fetcher);
    }

    public LoadData(Key sourceKey, List<Key> alternateKeys, DataFetcher<Data> fetcher) {
      // All three arguments must be non-null. A null fails here, at construction, not later during
      // loading.
      this.key = Preconditions.checkNotNull(sourceKey);
      this.alternateKeys = Preconditions.checkNotNull(alternateKeys);
      this.fetcher = Preconditions.checkNotNull(fetcher);
    }
  }

  /**
   * Returns the keys and the fetcher for the given model.
   *
   * @param model The Model to be loaded.
   * @param width The width in pixels to be loaded.
   * @param height The height in pixels to be loaded.
   * @param options The set of options to apply when loading the data.
   */
  LoadData<Data> buildLoadData(Model model, int width, int height, Options options);

  /**
   * Returns true if this ModelLoader is able to load the given model.
   *
   * @param model The model to load.
   */
  boolean handles(Model model);
}
