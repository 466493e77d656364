/*
 * Contract for writing a resource to a file, returning whether writing succeeded.
 */
package unnamed;

import java.io.File;

import com.bumptech.glide.load.Options;

public interface FileSaver<T> {
    boolean save(T resource, File file, Options options);
}
