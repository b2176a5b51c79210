/*
 * Reads a character stream in the given encoding, either as one string or as an array of lines.
 */
package com.cyvotia.app528034.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtil {

	public static final String readText(InputStream is, String encoding) throws IOException {
		String result = "";
		// A null stream gives an empty string here, but readLines returns null for one.
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));
			String s;
			while ((s = br.readLine()) != null) {
				// Line endings are normalized and each line, including the last, ends with "\n",
				// so "a\r\nb" becomes "a\nb\n".
				sb.append(s).append("\n");
			}
			result = sb.toString();
		}
		return result;
	}

	public static final String[] readLines(InputStream is, String encoding) throws IOException {
		String[] result = null;
		if (is != null) {
			List<String> list = new LinkedList<String>();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, encoding));
			String s;
			while ((s = br.readLine()) != null) {
				// Every array element keeps a trailing "\n", so joining the array gives the same
				// text as readText.
				list.add(s + "\n");
			}

			result = list.toArray(new String[list.size()]);
		}
		return result;
	}
}
