package com.cyvotia.app528034.feed;

import com.cyvotia.app528034.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Implementations build a Feed from the stream; url is the address the feed was requested with.
 */
public abstract class FeedParser { 
	public abstract Feed parse(String url, InputStream source)
			throws SAXException, IOException, ParserConfigurationException;
}
