package com.drasatia.presentation.servlet.multimedia;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response wrapper that sends the body, written to the output stream or the
 * writer alike, into a stream of its own, so that {@link CacheFilter} can
 * store it.
 */
public class CacheResponseWrapper extends HttpServletResponseWrapper {

	private final ServletOutputStream mOutputStream;
	private PrintWriter mWriter;

	/**
	 * @param pResponse the response whose headers and status are kept.
	 * @param pStream the stream that receives the body.
	 */
	public CacheResponseWrapper(HttpServletResponse pResponse, final OutputStream pStream) {
		super(pResponse);
		mOutputStream = new ServletOutputStream() {
			public void write(int pByte) throws IOException {
				pStream.write(pByte);
			}

			public void write(byte[] pBytes, int pOffset, int pLength) throws IOException {
				pStream.write(pBytes, pOffset, pLength);
			}
		};
	}

	public ServletOutputStream getOutputStream() {
		return mOutputStream;
	}

	public PrintWriter getWriter() {
		if (mWriter == null) {
			// unbuffered, so that the stream holds the body as soon as it is written
			mWriter = new PrintWriter(new Writer() {
				public void write(char[] pChars, int pOffset, int pLength) throws IOException {
					mOutputStream.write(new String(pChars, pOffset, pLength).getBytes(getCharacterEncoding()));
				}

				public void flush() {
				}

				public void close() {
				}
			});
		}
		return mWriter;
	}
}
