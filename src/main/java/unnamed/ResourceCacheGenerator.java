/*
 * Walks every pair of source cache key and registered resource class, building a ResourceCacheKey
 * from the helper's signature, size, transformation and options and asking the disk cache for a
 * file. The first file found supplies model loaders, which are tried in turn until one gives a
 * fetcher whose data class has a load path. That fetcher loads with this object as its callback,
 * and onDataReady or onLoadFailed forward the result to cb. The indices persist across startNext
 * calls, so a later call resumes with the next loader or pair instead of starting over.
 */
package unnamed;

import java.io.File;
import java.util.List;

/**
 * Loads data from resource cache files, trying each cache key with each registered resource
 * class until a model loader can load the cached file.
 */
public class ResourceCacheGenerator implements DataFetcherGenerator,
    DataFetcher.DataCallback<Object> {

  public final DecodeHelper<?> helper;
  public final DataFetcherGenerator.FetcherReadyCallback cb;

  public int sourceIndex = 0;
  /**
   * Starts at -1 so that the first increment selects resource class 0. With 2 cache keys and 3
   * classes, the pairs run (0,0), (0,1), (0,2), (1,0) and so on, at most 6 lookups.
   */
  public int keyIndex = -1;
  public Key sourceKey;
  public List<ModelLoader<File, ?>> modelLoaders;
  public int modelLoaderIndex;
  /**
   * volatile, so a cancel from another thread reads the loadData most recently set by startNext.
   */
  public volatile ModelLoader.LoadData<?> loadData;
  public File cacheFile;
  public ResourceCacheKey currentKey;

  public ResourceCacheGenerator(DecodeHelper<?> helper, DataFetcherGenerator.FetcherReadyCallback cb) {
    this.helper = helper;
    this.cb = cb;
  }

  @Override
  public boolean startNext() {
    List<Key> cacheKeys = helper.getCacheKeys();
    if (cacheKeys.isEmpty()) {
      return false;
    }

    List<Class<?>> resourceClasses = helper.getRegisteredResourceClasses();
    // With no resource classes there is no pair to look up.
    if (resourceClasses.isEmpty()) {
      return false;
    }
    // A cache miss leaves modelLoaders as it was, so the loop keeps moving to the next pair until
    // a file yields loaders or every pair is used.
    while (modelLoaders == null || !hasNextModelLoader()) {
      keyIndex++;
      if (keyIndex >= resourceClasses.size()) {
        sourceIndex++;
        if (sourceIndex >= cacheKeys.size()) {
          return false;
        }
        keyIndex = 0;
      }

      Key sourceKey = cacheKeys.get(sourceIndex);
      Class<?> resourceClass = resourceClasses.get(keyIndex);
      Transformation<?> transformation = helper.getTransformation(resourceClass);
      currentKey =
          new ResourceCacheKey(sourceKey, helper.getSignature(), helper.getWidth(),
              helper.getHeight(), transformation, resourceClass, helper.getOptions());
      cacheFile = helper.getDiskCache().get(currentKey);
      if (cacheFile != null) {
        this.sourceKey = sourceKey;
        modelLoaders = helper.getModelLoaders(cacheFile);
        modelLoaderIndex = 0;
      }
    }

    loadData = null;
    boolean started = false;
    // A loader whose load data is null, or whose data class has no load path, is skipped.
    // modelLoaderIndex has already moved past each loader that was tried.
    while (!started && hasNextModelLoader()) {
      ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
      loadData =
          modelLoader.buildLoadData(cacheFile, helper.getWidth(), helper.getHeight(),
              helper.getOptions());
      if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
        started = true;
        loadData.fetcher.loadData(helper.getPriority(), this);
      }
    }
    return started;
  }

  public final boolean hasNextModelLoader() {
    return modelLoaderIndex < modelLoaders.size();
  }

  @Override
  public void cancel() {
    ModelLoader.LoadData<?> local = loadData;
    if (local != null) {
      local.fetcher.cancel();
    }
  }

  @Override
  public void onDataReady(Object data) {
    // The original source key is reported together with the resource cache key that found the
    // file.
    cb.onDataFetcherReady(sourceKey, data, loadData.fetcher,
        DataSource.RESOURCE_DISK_CACHE, currentKey);
  }

  @Override
  public void onLoadFailed(Exception e) {
    cb.onDataFetcherFailed(currentKey, e, loadData.fetcher,
        DataSource.RESOURCE_DISK_CACHE);
  }
}
