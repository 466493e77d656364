package unnamed;

import java.io.File;

public interface FileSaver<T> {
    boolean save(T resource, File file, Options options);
}
