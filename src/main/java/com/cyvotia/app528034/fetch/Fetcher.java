/*
 * Downloads a URL's content into memory through the injected Downloader, stores the downloader's
 * return value as the status of a result made by createResult, and passes the bytes to the
 * subclass's parse only when that status passes the flag check. Exceptions from parse are reported
 * and replace the status with a code chosen by exception type, while failures closing either
 * stream are only reported.
 */
package com.cyvotia.app528034.fetch;

import com.cyvotia.app528034.listeners.StatusListener;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.download.Downloader;
import com.cyvotia.app528034.modules.TrackerModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class Fetcher {

	private Downloader transport;

	public Fetcher(Downloader transport) {
		this.transport = transport;
	}

	public final Result fetch(UrlProvider urlProvider, StatusListener listener) {

		Result result = createResult();

		String url = urlProvider.getUrl();

		byte[] data;

		ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();

		try {
			
			TrackerModule.getTracker().debug("Writing data to memory buffer");
			
			// The downloader's return value replaces whatever status createResult set; if download
			// throws, the buffer is still closed and the exception leaves fetch uncaught.
			result.setStatus(transport.download(url, bufferStream, listener));

			data = bufferStream.toByteArray();
			
			TrackerModule.getTracker().debug("Data written to memory buffer");

		}

		finally {

			try {

				bufferStream.close();
			}

			catch (IOException ioException) {

				ErrorReporter.report(ioException);
			}
		}

		// Parse only when the 0x01000000 flag is set and the 0x10000000 flag is clear
		if ((result.getStatus() & 0x11000000) == 0x01000000) {

			InputStream inputStream = new ByteArrayInputStream(data);
			
			try {

				parse(result, urlProvider, inputStream);
			} catch (SAXException saxException) {

				result.setStatus(0x10000111);

				ErrorReporter.report(saxException);
			} 
			catch (DOMException domException) {
				result.setStatus(0x10000111);

				ErrorReporter.report(domException);
			} 
			catch (ParserConfigurationException parserException) {
				result.setStatus(0x10001011);

				ErrorReporter.report(parserException);
			} catch (Exception exception) {
				// Catches anything else parse throws, including runtime exceptions, so it must
				// stay after the narrower catches; unlike them it logs the URL.
				ErrorReporter.logError("Connection failure " + urlProvider.getUrl(), exception);

				result.setStatus(0x10000011);
			}

			finally {

				try {

					inputStream.close();
				}

				catch (IOException ioException) {

					ErrorReporter.report(ioException);
				}
			}
		}
		
		return result;
	}

	public abstract void parse(Result result, UrlProvider urlProvider,
			InputStream data) throws Exception;

	public abstract Result createResult();
}
