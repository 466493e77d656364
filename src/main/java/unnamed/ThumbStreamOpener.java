/*
 * Opens image streams through a ContentResolver for two jobs. getOrientation reads an image's
 * orientation from its header, using the supplied header parsers and byte pool, and returns -1
 * when opening fails. openThumbnailStream queries the given uri for a file path in column 0 and
 * opens that file only if it exists and is non-empty; otherwise it returns null. The factory
 * supplies file access and defaults to a shared DefaultResourceFactory.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ThumbStreamOpener {

    private static final String TAG = "ThumbStreamOpener";
    public static final DefaultResourceFactory DEFAULT_FACTORY = new DefaultResourceFactory();
    public final DefaultResourceFactory factory;
    public final ContentQuery queryResolver;
    public final ByteArrayPool byteArrayPool;
    public final ContentResolver contentResolver;
    public final List<HeaderParser> headerParsers;

    public ThumbStreamOpener(List<HeaderParser> headerParsers, ContentQuery queryResolver, ByteArrayPool byteArrayPool,
                             ContentResolver contentResolver) {
        this(headerParsers, DEFAULT_FACTORY, queryResolver, byteArrayPool, contentResolver);
    }

    public int getOrientation(Uri uri) {
        InputStream is = null;
        // Stays -1 when the stream cannot be opened, so a failure returns -1.
        int orientation = -1;

        try {
            is = this.contentResolver.openInputStream(uri);
            orientation = OrientationReader.getOrientation(this.headerParsers, is, this.byteArrayPool);
        } catch (IOException ex) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                String message = "Failed to open uri: " + uri;
            }
        } catch (NullPointerException ex) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                String message = "Failed to open uri: " + uri;
            }
        } finally {
            // Closes the stream whatever happened; a failure while closing is swallowed so the
            // result is still returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    // Ignored.
                }
            }
        }

        return orientation;
    }

    public InputStream openThumbnailStream(Uri uri) throws FileNotFoundException {
        Cursor cursor = this.queryResolver.query(uri);
        InputStream inputStream = null;

        try {
            // A null cursor, or one with no rows, leaves inputStream null.
            if (cursor != null && cursor.moveToFirst()) {
                Uri createdUri = null;
                String source = cursor.getString(0);
                // An empty path, a missing file or a zero-length file all leave createdUri null,
                // so the method returns null.
                if (!TextUtils.isEmpty(source)) {
                    File file = this.factory.getFile(source);
                    if (this.factory.exists(file) && this.factory.length(file) > 0) {
                        createdUri = Uri.fromFile(file);
                    }
                }

                // The cursor is closed before the file is opened, and set to null so the finally
                // block does not close it twice.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }

                if (createdUri != null) {
                    try {
                        inputStream = this.contentResolver.openInputStream(createdUri);
                    } catch (NullPointerException ex) {
                        // A NullPointerException from the resolver is rethrown as
                        // FileNotFoundException with the original as its cause, matching the
                        // declared throws clause.
                        throw (FileNotFoundException)
                                new FileNotFoundException("NPE opening uri: " + createdUri).initCause(ex);
                    }
                }
            }
        } finally {
            // Closes the cursor on paths that skipped the early close, such as an empty result or
            // an exception thrown before it.
            if (cursor != null) {
                cursor.close();
            }
        }

        return inputStream;
    }

    public ThumbStreamOpener(List<HeaderParser> headerParsers,
                             DefaultResourceFactory factory,
                             ContentQuery queryResolver,
                             ByteArrayPool byteArrayPool,
                             ContentResolver contentResolver) {
        this.factory = factory;
        this.queryResolver = queryResolver;
        this.byteArrayPool = byteArrayPool;
        this.contentResolver = contentResolver;
        this.headerParsers = headerParsers;
    }
}
