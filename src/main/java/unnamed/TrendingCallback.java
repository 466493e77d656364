/*
 * TrendingRepository passes an ItemList to onSuccess and the exception it caught to onError.
 */
package unnamed;

/**
 * The app's one result callback: onSuccess with the result, onError when the work failed or ended.
 */
public interface TrendingCallback {
    void onSuccess(Object result);

    void onError(Object error);
}
