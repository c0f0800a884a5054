/*
 * Wraps a downloaded InputStream so that every read reports the running byte count for the URL to
 * the listener from d0.b(). While the session's o() returns true, each read also passes the read
 * buffer to the shared decoder and gives any non-null result to the session. a() returns the
 * original stream untouched when the URL is empty or when wrapping throws.
 */
package com.squareup.picasso;

import android.text.TextUtils;

import com.squareup.picasso.progressive.b;
import com.squareup.picasso.progressive.e;
import com.squareup.picasso.progressive.j;

import java.io.IOException;
import java.io.InputStream;

public class m implements l {

    /**
     * Static, so one instance is shared by every m and by every wrapped stream.
     */
    private static b a = new b();

    private okio.Source c(final okio.Source source, final String url, final long contentLength) {
        final e session = new e(url, contentLength);

        final d0.d progressListener = d0.b();
        // Reports 0 bytes before any read happens.
        progressListener.a(url, 0, contentLength, false);

        return new okio.ForwardingSource(source) {
            long b = 0;

            @Override
            public long read(okio.Buffer sink, long byteCount) throws IOException {
                long tempBytesRead = super.read(sink, byteCount);
                // a return value of -1 indicates that the end of the stream had been reached.
                b += (tempBytesRead != -1) ? tempBytesRead : 0;
                // b is cumulative. Reads of 100, then 50, then -1 report 100, 150 and 150, and
                // only the last report has the end flag true.
                progressListener.a(url, b, contentLength, tempBytesRead == -1);

                j progressiveImage = null;
                if (session != null && session.o()) {
                    try {
                        progressiveImage = m.a.a(sink);
                    } catch (OutOfMemoryError e) {
                        // After an OutOfMemoryError the session's p() runs and the decode is
                        // retried once. A second error propagates out of read().
                        session.p();
                        progressiveImage = m.a.a(sink);
                    }

                    if (session != null && progressiveImage != null) {
                        session.i(progressiveImage);
                    }
                }

                return tempBytesRead;
            }
        };
    }

    @Override
    public InputStream a(String url, long contentLength, InputStream inputStream) {
        if (TextUtils.isEmpty(url)) {
            return inputStream;
        }

        try {
            okio.Source wrapSource = c(okio.Okio.source(inputStream), url, contentLength);
            // Progress is counted when the buffer pulls from the source, which can run ahead of
            // what the caller has consumed.
            return okio.Okio.buffer(wrapSource).inputStream();
        } catch (Throwable throwable) {
            // do nothing
        }
        // Reached when any Throwable is thrown while wrapping. The caller then gets the unwrapped
        // stream with no progress reporting.
        return inputStream;
    }
}
