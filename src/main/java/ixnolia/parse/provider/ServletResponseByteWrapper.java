/*
 * Captures a servlet response in a caller-supplied byte buffer instead of the real response; text
 * written through getWriter is encoded with the platform default charset, and flush must run
 * before the buffer is read.
 */
package ixnolia.parse.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ServletResponseByteWrapper extends HttpServletResponseWrapper {

	private final ByteArrayOutputStream output;
	private PrintWriter writer;

	public ServletResponseByteWrapper(HttpServletResponse response, ByteArrayOutputStream output) {
		super(response);
		this.output = output;
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		return new ServletOutputStreamByte(output);
	}

	@Override
	public PrintWriter getWriter() {
		// Each call replaces the stored writer, so flush reaches only the most recent one.
		writer = new PrintWriter(new OutputStreamWriter(output));
		return writer;
	}

	public void flush() {
		if (writer != null) writer.flush();
	}
}
