/*
 * A POST method whose body-as-string handles gzip. When the Content-Encoding header contains
 * "gzip" in any letter case, it inflates the stream and decodes it with the response charset.
 * Otherwise it defers to the plain superclass behaviour.
 */
package com.obrinor.common.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.methods.PostMethod;

public class GzipHttpResponse extends PostMethod {
	public GzipHttpResponse(String URL) {
		super(URL);
	}

	@Override
	public String getResponseBodyAsString() throws IOException {
		String ret = null;

		// With neither a buffered body nor a stream, the method returns null instead of an empty
		// string.
		if (getResponseBody() != null || getResponseStream() != null) {
			if (getResponseHeader("Content-Encoding") != null
					&& getResponseHeader("Content-Encoding").getValue().toLowerCase()
							.indexOf("gzip") > -1) {

				InputStream compressedInput = getResponseBodyAsStream();
				GZIPInputStream gzipInput = new GZIPInputStream(compressedInput);

				InputStreamReader reader = new InputStreamReader(gzipInput,
						getResponseCharSet());
				BufferedReader reader_in = new BufferedReader(reader);
				StringBuffer buffer = new StringBuffer();
				String line = "";
				try {
					while ((line = reader_in.readLine()) != null) {
						// Every line, including the last, gets a trailing "\r\n", so original line
						// endings become CRLF in the result.
						buffer.append(line).append("\r\n");
					}
				} finally {
					// Closing the reader also closes the gzip and body streams beneath it.
					reader.close();
					gzipInput.close();
				}

				ret = buffer.toString();
			} else {
				// no gzip
				ret = super.getResponseBodyAsString();
			}
		}
		return ret;
	}
}
