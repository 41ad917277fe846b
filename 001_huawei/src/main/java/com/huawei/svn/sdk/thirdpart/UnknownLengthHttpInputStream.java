/*
 * Wraps an HTTP response body of unknown length, so its end is known only when the underlying
 * stream returns -1. Reads pass through to the wrapped stream, and each chunk read is handed to
 * cacheWrite. inputExhausted records whether that -1 was seen, which decides how close reports the
 * end of the body.
 */
package com.huawei.svn.sdk.thirdpart;

import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;

public final class UnknownLengthHttpInputStream extends AbstractHttpInputStream
{
  private boolean inputExhausted;
  
  UnknownLengthHttpInputStream(InputStream stream, CacheRequest request, SvnHttpURLConnection connection)
    throws IOException
  {
    super(stream, connection, request);
  }
  
  public int available()
    throws IOException
  {
    checkNotClosed();
    if (this.in == null) {
      return 0;
    }
    return this.in.available();
  }
  
  public void close()
    throws IOException
  {
    if (this.closed) {
      return;
    }
    this.closed = true;
    // Closing before -1 was read means the body was cut short, so it is reported as an unexpected
    // end.
    if (!this.inputExhausted) {
      unexpectedEndOfInput();
    }
  }
  
  public int read(byte[] buffer, int offset, int count)
    throws IOException
  {
    checkBounds(buffer, offset, count);
    checkNotClosed();
    int result = -1;
    if (this.in != null)
    {
      count = this.in.read(buffer, offset, count);
      if (-1 == count)
      {
        this.inputExhausted = true;
        endOfInput(false);
      }
      else
      {
        cacheWrite(buffer, offset, count);
        return count;
      }
    }
    return result;
  }
}
