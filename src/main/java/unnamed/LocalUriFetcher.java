/*
 * Base Glide data fetcher for content URIs. loadData asks a subclass to open the URI through the
 * ContentResolver, then passes the result, or a FileNotFoundException, to Glide's callback. The
 * opened value is kept in data so that cleanup can hand it to closeResource, and any IOException
 * from that close is swallowed.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

public abstract class LocalUriFetcher<T> implements DataFetcher<T> {
    public final Uri uri;
    public final ContentResolver contentResolver;
    /**
     * Null until loadData succeeds; cleanup closes it only when it is set.
     */
    public T data;

    public LocalUriFetcher(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super T> callback) {
        try {
            data = openResource(uri, contentResolver);
            callback.onDataReady(data);
        } catch (FileNotFoundException e) {
            Log.isLoggable("LocalUriFetcher", Log.DEBUG);
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        if (data != null) {
            try {
                closeResource(data);
            } catch (IOException e) {
                // ignored
            }
        }
    }

    @Override
    public void cancel() {

    }

    public abstract T openResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException;

    public abstract void closeResource(T data) throws IOException;

    /**
     * Marks every load from this fetcher as coming from local storage.
     */
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
