/*
 * Wraps one ByteBuffer so it can be read again from the start. rewindAndGet sets the position back
 * to zero and returns the same buffer object, so the caller sees its contents from the beginning
 * each time. The nested factory builds one rewinder per buffer and reports ByteBuffer as its data
 * class.
 */
package data;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import rewinder.DataRewinder;

/** Rewinds {@link ByteBuffer}s. */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
  private final ByteBuffer buffer;

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @NonNull
  @Override
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public void cleanup() {
    // Nothing to do.
  }

  /** Factory for producing {@link ByteBufferRewinder}s from {@link ByteBuffer}s. */
  public static class ByteBufferRewinderFactory implements Factory<ByteBuffer> {

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }
  }
}
