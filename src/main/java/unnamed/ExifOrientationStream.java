/*
 * Splices bytes into a wrapped stream, with bytesRead counting the bytes handed out. That count
 * decides whether the next byte comes from the source, from exifHeader, or is the orientation
 * byte. Positions 0 and 1 come from the source, 2 to 30 from the 29-byte table, and 31 is the
 * orientation; everything after that comes from the source.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Inserts an EXIF segment holding the given orientation after the first two bytes of the stream.
public final class ExifOrientationStream extends FilterInputStream {
   public static final byte[] exifHeader = {-1, -31, 0, 28, 69, 120, 105, 102, 0, 0, 77, 77, 0, 0, 0, 0, 0, 8, 0, 1, 1, 18, 0, 2, 0, 0, 0, 1, 0};
   public static final int exifHeaderLength = exifHeader.length;
   /**
    * Position of the orientation byte, two past the end of the table.
    */
   public static final int headerSize = exifHeaderLength + 2;
   public int bytesRead;
   public final byte orientation;

   public ExifOrientationStream(InputStream in, int orientation) {
      super(in);
      // Values from -1 to 8 are accepted; anything else throws before any reading starts.
      if (orientation >= -1 && orientation <= 8) {
         this.orientation = (byte) orientation;
      } else {
         throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
      }
   }

   /**
    * Mark and reset are refused because bytesRead could not be rewound together with the source.
    */
   public void mark(int readlimit) {
      throw new UnsupportedOperationException();
   }

   public boolean markSupported() {
      return false;
   }

   @Override
   public int read() throws IOException {
      int toRead;
      if (this.bytesRead < 2 || this.bytesRead > headerSize) {
         toRead = super.read();
      } else if (this.bytesRead == headerSize) {
         toRead = this.orientation;
      } else {
         toRead = exifHeader[this.bytesRead - 2] & 255;
      }
      if (toRead != -1) {
         this.bytesRead++;
      }
      return toRead;
   }

   @Override
   public int read(byte[] buffer, int offset, int length) throws IOException {
      int read;
      if (this.bytesRead > headerSize) {
         read = super.read(buffer, offset, length);
      } else if (this.bytesRead == headerSize) {
         buffer[offset] = this.orientation;
         read = 1;
      } else if (this.bytesRead < 2) {
         // Below position 2, only the source bytes remaining before the splice are read, whatever
         // length asks for, so the table starts exactly at position 2.
         read = super.read(buffer, offset, 2 - this.bytesRead);
      } else {
         read = Math.min(headerSize - this.bytesRead, length);
         System.arraycopy(exifHeader, this.bytesRead - 2, buffer, offset, read);
      }
      if (read > 0) {
         this.bytesRead += read;
      }
      return read;
   }

   public void reset() throws IOException {
      throw new UnsupportedOperationException();
   }

   @Override
   public long skip(long byteCount) throws IOException {
      long skipped = super.skip(byteCount);
      if (skipped > 0) {
         this.bytesRead += skipped;
      }
      return skipped;
   }
}
