/*
 * parse builds a namespace-aware DOM and decides from the root element where the channel and the
 * items sit. Each item or entry becomes an Entity through readRssItem or readAtomEntry. Entries
 * that pass the url check get their media and geo point from readMedia, which files urls by kind
 * through setMedia. Texts go through plain to lose markup and dates through parseDate. Lookups use
 * local names, so prefixed elements such as dc:creator or content:encoded match too.
 */
package com.cyvotia.app528034.feed.parser;

import android.text.Html;

import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0 (with Media RSS, as albums use), RSS 1.0 and Atom documents by DOM. The feed keeps
 * the url it was requested with, since it is read back by it. Entries keep document order; an entry
 * without a url, or with the url of an earlier one, is dropped. A document that is not a feed
 * throws SAXException, so a result is never null.
 */
public final class FeedParser extends com.cyvotia.app528034.feed.FeedParser {

	private static final String MEDIA = "http://search.yahoo.com/mrss/";
	private static final String GEORSS = "http://www.georss.org/georss";
	private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";
	private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

	/** RFC 822 dates without the day name; "yy" takes two-digit and four-digit years. */
	private static final String[] RFC822 = { "d MMM yy HH:mm:ss Z", "d MMM yy HH:mm Z" };

	/** ISO 8601 dates once the zone is written as +hhmm and fractions are dropped. */
	private static final String[] ISO8601 = { "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

	@Override
	public final Feed parse(String url, InputStream source)
			throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getLocalName and for the namespaced media and geo
		// lookups; without it, local names are null.
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(source).getDocumentElement();

		String kind = root.getLocalName();
		boolean atom = "feed".equals(kind);
		Element channel;
		Element itemParent;
		if ("rss".equals(kind)) {
			channel = child(root, "channel");
			itemParent = channel;
		} else if ("RDF".equals(kind)) {
			// RSS 1.0 keeps its items beside the channel
			channel = child(root, "channel");
			itemParent = root;
		} else if (atom) {
			channel = root;
			itemParent = root;
		} else {
			throw new SAXException("Not a feed: <" + root.getNodeName() + ">");
		}
		if (channel == null) {
			throw new SAXException("Feed without channel");
		}

		Feed feed = new Feed();
		feed.setUrl(url);
		feed.setTitle(text(channel, "title"));

		List entries = new ArrayList();
		Set seen = new HashSet();
		NodeList nodes = itemParent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Only direct children of itemParent are read, so items nested deeper are not picked
			// up.
			if (n instanceof Element && (atom ? "entry" : "item").equals(n.getLocalName())) {
				Entity entry = atom ? readAtomEntry((Element) n) : readRssItem((Element) n);
				// A Set's add returns false for a url already seen, so the first entry with a url
				// wins; readMedia runs only for entries that are kept.
				if (entry.getUrl() != null && seen.add(entry.getUrl())) {
					readMedia((Element) n, entry);
					entries.add(entry);
				}
			}
		}
		feed.setEntries(entries);
		return feed;
	}

	private static Entity readRssItem(Element item) {
		Entity entry = new Entity();
		// The entry url is the link, else the guid, else the rdf:about attribute of an RSS 1.0
		// item.
		String url = text(item, "link");
		if (url == null) {
			url = text(item, "guid");
		}
		if (url == null && item.hasAttributeNS(RDF, "about")) {
			url = item.getAttributeNS(RDF, "about");
		}
		entry.setUrl(url);
		entry.setTitle(plain(text(item, "title")));
		String summary = text(item, "description");
		// The description is preferred over the full content:encoded body.
		entry.setSummary(plain(summary != null ? summary : text(item, "encoded")));
		String author = text(item, "author");
		entry.setAuthorName(author != null ? author : text(item, "creator"));
		String date = text(item, "pubDate");
		entry.setPubdate(parseDate(date != null ? date : text(item, "date")));
		return entry;
	}

	private static Entity readAtomEntry(Element item) {
		Entity entry = new Entity();
		String url = null;
		NodeList links = item.getElementsByTagNameNS("*", "link");
		for (int i = 0; i < links.getLength(); i++) {
			Element link = (Element) links.item(i);
			String rel = link.getAttribute("rel");
			String type = link.getAttribute("type");
			// Links are searched at any depth and in any namespace. Enclosure links are filed as
			// media at once, and the first link with no rel or with rel alternate becomes the
			// entry url.
			if ("enclosure".equals(rel)) {
				setMedia(entry, type, null, link.getAttribute("href"));
			} else if (url == null && (rel.length() == 0 || "alternate".equals(rel))) {
				url = link.getAttribute("href");
			}
		}
		// Without such a link the Atom id is used, which need not be a web address.
		entry.setUrl(url != null ? url : text(item, "id"));
		entry.setTitle(plain(text(item, "title")));
		String summary = text(item, "summary");
		entry.setSummary(plain(summary != null ? summary : text(item, "content")));
		Element author = child(item, "author");
		entry.setAuthorName(author != null ? text(author, "name") : null);
		String date = text(item, "published");
		entry.setPubdate(parseDate(date != null ? date : text(item, "updated")));
		return entry;
	}

	/** Media RSS, enclosures and the geo point of an item. The first of each kind is kept. */
	private static void readMedia(Element item, Entity entry) {
		NodeList thumbs = item.getElementsByTagNameNS(MEDIA, "thumbnail");
		if (thumbs.getLength() > 0) {
			entry.setThumbnailUrl(((Element) thumbs.item(0)).getAttribute("url"));
		}
		NodeList contents = item.getElementsByTagNameNS(MEDIA, "content");
		// Media RSS content is filed before plain enclosures, so its urls win when both give the
		// same kind.
		for (int i = 0; i < contents.getLength(); i++) {
			Element c = (Element) contents.item(i);
			setMedia(entry, c.getAttribute("type"), c.getAttribute("medium"), c.getAttribute("url"));
		}
		NodeList enclosures = item.getElementsByTagName("enclosure");
		for (int i = 0; i < enclosures.getLength(); i++) {
			Element c = (Element) enclosures.item(i);
			setMedia(entry, c.getAttribute("type"), null, c.getAttribute("url"));
		}

		NodeList points = item.getElementsByTagNameNS(GEORSS, "point");
		if (points.getLength() > 0) {
			// Text such as "45.256 -71.92" or "45.256,-71.92" splits into two parts; anything else
			// leaves the point unset.
			String[] latLong = points.item(0).getTextContent().trim().split("[\\s,]+");
			if (latLong.length == 2) {
				entry.setGeoPointLat(latLong[0]);
				entry.setGeoPointLong(latLong[1]);
			}
		} else {
			NodeList lat = item.getElementsByTagNameNS(GEO, "lat");
			NodeList lon = item.getElementsByTagNameNS(GEO, "long");
			if (lat.getLength() > 0 && lon.getLength() > 0) {
				entry.setGeoPointLat(lat.item(0).getTextContent().trim());
				entry.setGeoPointLong(lon.item(0).getTextContent().trim());
			}
		}
	}

	/** Files a media url by its MIME type, or by its Media RSS medium. */
	private static void setMedia(Entity entry, String type, String medium, String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		// For "audio/mpeg" the kind is "audio". A type without a slash, or an empty one, falls
		// back to medium, which is null for enclosures, and then nothing is filed.
		String kind = (type != null && type.indexOf('/') > 0) ? type.substring(0, type.indexOf('/')) : medium;
		// Each kind keeps the first url it gets; later ones are ignored.
		if ("image".equals(kind) && entry.getImageUrl() == null) {
			entry.setImageUrl(url);
		} else if ("audio".equals(kind) && entry.getPlayableAudioUrl() == null) {
			entry.setPlayableAudioUrl(url);
		} else if ("video".equals(kind) && entry.getPlayableVideoUrl() == null) {
			entry.setPlayableVideoUrl(url);
		}
	}

	/** RFC 822 (RSS) or ISO 8601 (Atom, Dublin Core) date; null when neither fits. */
	static Date parseDate(String s) {
		if (s == null) {
			return null;
		}
		String[] patterns;
		// ISO dates have a dash at index 4, after the year; RFC 822 dates, which start with a day,
		// do not.
		if (s.length() > 4 && s.charAt(4) == '-') {
			// 2011-05-03T10:00:00.250+02:00 -> 2011-05-03T10:00:00+0200
			s = s.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000")
					.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
			patterns = ISO8601;
		} else {
			// the day name is optional
			s = s.replaceFirst("^[A-Za-z]+,\\s*", "");
			patterns = RFC822;
		}
		// Each pattern must consume the whole string. For "2011-05-03T10:00" the first three
		// patterns fail, and yyyy-MM-dd stops at index 10 of 16, so the result is null.
		for (int i = 0; i < patterns.length; i++) {
			// A new format is made for each try because SimpleDateFormat is not thread-safe and
			// this method is static; Locale.US keeps month names in English.
			SimpleDateFormat format = new SimpleDateFormat(patterns[i], Locale.US);
			// Times without a zone, and bare dates, are read as UTC.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			ParsePosition pos = new ParsePosition(0);
			Date date = format.parse(s, pos);
			if (date != null && pos.getIndex() == s.length()) {
				return date;
			}
		}
		return null;
	}

	/** Markup and entities turned into plain text. */
	private static String plain(String html) {
		if (html == null) {
			return null;
		}
		// Html.fromHtml puts U+FFFC where an image was; it is turned into a space before trimming.
		return Html.fromHtml(html).toString().replace('\uFFFC', ' ').trim();
	}

	/** The trimmed text of the first child element with this local name, or null. */
	private static String text(Element parent, String name) {
		Element e = child(parent, name);
		if (e == null) {
			return null;
		}
		String s = e.getTextContent().trim();
		// Whitespace-only text counts as missing, so callers fall back to their next choice.
		return s.length() > 0 ? s : null;
	}

	private static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}
}
