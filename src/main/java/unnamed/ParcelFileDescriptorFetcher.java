/*
 * Gives Glide a read-only file descriptor for a content URI. The base LocalUriFetcher calls
 * loadResource to open the data and close to release it when the load is done.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

import com.bumptech.glide.load.data.LocalUriFetcher;

public class ParcelFileDescriptorFetcher extends LocalUriFetcher<ParcelFileDescriptor> {
    public ParcelFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public ParcelFileDescriptor loadResource(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        // The resolver may return null instead of throwing. That case is turned into
        // FileNotFoundException naming the URI, so Glide sees a failed load.
        AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(uri, "r");
        if (fd == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        // Hands back the descriptor inside the asset descriptor; it is released later by close.
        return fd.getParcelFileDescriptor();
    }

    @Override
    public void close(ParcelFileDescriptor data) throws IOException {
        // Closes the descriptor handed out by loadResource.
        data.close();
    }
}
