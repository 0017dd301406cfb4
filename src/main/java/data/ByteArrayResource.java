/*
 * Wraps a byte array as a Glide Resource, rejecting null at construction. Its size is the array
 * length. get returns that same array on every call, and recycle does nothing, so the array is
 * left for the garbage collector.
 */
package data;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/** A resource wrapping a byte array. */
public class ByteArrayResource implements Resource<byte[]> {
  private final byte[] bytes;

  public ByteArrayResource(byte[] bytes) {
    this.bytes = Preconditions.checkNotNull(bytes);
  }

  @Override
  public int getSize() {
    return bytes.length;
  }

  @NonNull
  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @NonNull
  @Override
  public byte[] get() {
    return bytes;
  }

  @Override
  public void recycle() {
    // Nothing to do.
  }
}
