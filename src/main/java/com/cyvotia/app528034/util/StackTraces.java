/*
 * Turns a throwable into its full printed stack trace as a string.
 */
package com.cyvotia.app528034.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraces {

	public static final String toStackTraceString(Throwable e) {
		String result = e.getMessage();

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer, true);
		e.printStackTrace(printWriter);
		try {
			printWriter.flush();
			writer.flush();
			// The message read above is kept only if flushing throws IOException; otherwise the
			// printed trace replaces it.
			result = writer.toString();
		} catch (IOException ioe) {
			// just use the exception's message string...
		}

		return result;
	}
}
