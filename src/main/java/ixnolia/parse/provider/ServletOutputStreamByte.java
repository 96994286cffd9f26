/*
 * A ServletOutputStream that appends every byte to a ByteArrayOutputStream supplied by the caller,
 * so a wrapped response can capture its output in memory.
 */
package ixnolia.parse.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;

/**
 * 写入字节缓冲的ServletOutputStream
 */
public class ServletOutputStreamByte extends ServletOutputStream {

	private final ByteArrayOutputStream output;

	public ServletOutputStreamByte(ByteArrayOutputStream output) {
		this.output = output;
	}

	@Override
	public void write(int b) throws IOException {
		output.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		output.write(b, off, len);
	}

	/**
	 * 内存缓冲总是可写
	 */
	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void setWriteListener(WriteListener listener) {
		try {
			// The stream is always ready, so the listener is told at once that it may write. An
			// IOException thrown by the listener is passed to its onError.
			listener.onWritePossible();
		} catch (IOException e) {
			listener.onError(e);
		}
	}
}
