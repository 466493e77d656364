/*
 * A Glide DataRewinder for InputStreams. The source is wrapped in a RecyclableBufferedInputStream
 * whose buffers come from an ArrayPool, and it is marked at its start so decoders can re-read it
 * from the beginning. StreamFetcherFactory builds one per stream, all sharing the factory's pool,
 * and cleanup returns the buffer.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class MarkableStreamFetcher implements DataRewinder<InputStream> {
  private static final int MAX_BUFFER_LENGTH_BYTES = 5 * 1024 * 1024;

  public final RecyclableBufferedInputStream stream;

  public MarkableStreamFetcher(InputStream is, ArrayPool byteArrayPool) {
    stream = new RecyclableBufferedInputStream(is, byteArrayPool);
    // The read limit is 5 * 1024 * 1024 = 5,242,880 bytes. reset can return to the start only
    // while no more than that has been read since the mark.
    stream.mark(MAX_BUFFER_LENGTH_BYTES);
  }

  @Override
  public void cleanup() {
    stream.release();
  }

  @Override
  public InputStream rewindAndGet() throws IOException {
    stream.reset();
    return stream;
  }

  public static final class StreamFetcherFactory implements DataRewinder.Factory<InputStream> {
    public final ArrayPool byteArrayPool;
    public StreamFetcherFactory(ArrayPool byteArrayPool) {
      this.byteArrayPool = byteArrayPool;
    }

    @Override
    public Class<InputStream> getDataClass() {
      return InputStream.class;
    }

    @Override
    public DataRewinder<InputStream> build(InputStream data) {
      return new MarkableStreamFetcher(data, byteArrayPool);
    }
  }
}
