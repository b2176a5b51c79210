/*
 * Feeds XML strings to FeedParser and checks the Feed and Entity values it builds: url, title,
 * summary, author, publication time, media urls and geo point. The parse helper always passes the
 * same feed url, and it checks that url and the expected channel title before returning the
 * entries. The tests cover RSS 2.0 with the Media RSS, Dublin Core, GeoRSS and content modules,
 * RSS 1.0 in RDF, Atom, and input that must be rejected with SAXException.
 */
package com.cyvotia.app528034.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.feed.components.Feed;
import com.cyvotia.app528034.feed.parser.FeedParser;

import java.io.ByteArrayInputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

/** The RSS 2.0 / Media RSS, RSS 1.0 and Atom rules of the app's feed parser. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

  private static List<Entity> parse(String xml, String title) throws Exception {
    // The XML is encoded as UTF-8 bytes, so the parser reads the stream as the characters written
    // here.
    Feed feed = new FeedParser().parse("http://h/f", new ByteArrayInputStream(xml.getBytes("UTF-8")));
    assertEquals("http://h/f", feed.getUrl());
    assertEquals(title, feed.getTitle());
    return feed.getEntries();
  }

  @Test
  public void rssWithMediaRssEnclosuresAndGeo() throws Exception {
    List<Entity> items = parse("<rss xmlns:media='http://search.yahoo.com/mrss/'"
        + " xmlns:dc='http://purl.org/dc/elements/1.1/' xmlns:georss='http://www.georss.org/georss'"
        + " xmlns:content='http://purl.org/rss/1.0/modules/content/'><channel><title>T</title>"
        + "<item><title>A &amp; B</title><link>http://h/a</link><description>&lt;p&gt;Hi &lt;b&gt;you&lt;/b&gt;&lt;/p&gt;"
        + "</description><dc:creator>Ann</dc:creator><pubDate>Mon, 08 Dec 2025 09:00:00 GMT</pubDate>"
        + "<enclosure url='http://h/a.mp3' type='audio/mpeg'/><georss:point>53.5 9.9</georss:point></item>"
        + "<item><guid>http://h/b</guid><content:encoded>Body</content:encoded><pubDate>8 Dec 25 10:00 +0100</pubDate>"
        + "<media:group><media:content url='http://h/b.mp4' type='video/mp4'/>"
        + "<media:content url='http://h/b.jpg' medium='image'/></media:group>"
        + "<media:thumbnail url='http://h/b_t.jpg'/></item>"
        + "<item><link>http://h/a</link><title>duplicate</title></item><item><title>no url</title></item>"
        + "</channel></rss>", "T");
    // Four items go in and two come out: the third repeats the first's link, and the fourth has no
    // url at all.
    assertEquals(2, items.size());
    Entity a = items.get(0);
    assertEquals("http://h/a", a.getUrl());
    assertEquals("A & B", a.getTitle());
    // The escaped HTML in description is unescaped and its tags are stripped, leaving only the
    // text.
    assertEquals("Hi you", a.getSummary());
    assertEquals("Ann", a.getAuthorName());
    // 09:00 GMT here and 10:00 at +0100 in the short form below are the same instant, so both
    // items parse to one value.
    assertEquals(1765184400000L, a.getPubdate().getTime());
    assertEquals("http://h/a.mp3", a.getPlayableAudioUrl());
    assertEquals("53.5", a.getGeoPointLat());
    assertEquals("9.9", a.getGeoPointLong());
    // An audio enclosure sets only the audio url.
    assertNull(a.getPlayableVideoUrl());
    Entity b = items.get(1);
    // With no link, the guid becomes the url.
    assertEquals("http://h/b", b.getUrl());
    // content:encoded serves as the summary.
    assertEquals("Body", b.getSummary());
    assertEquals(1765184400000L, b.getPubdate().getTime());
    // Inside media:group, the video content gives the video url and the image content the image
    // url, and media:thumbnail gives the thumbnail.
    assertEquals("http://h/b.mp4", b.getPlayableVideoUrl());
    assertEquals("http://h/b.jpg", b.getImageUrl());
    assertEquals("http://h/b_t.jpg", b.getThumbnailUrl());
  }

  @Test
  public void rss1AndAtom() throws Exception {
    List<Entity> rdf = parse("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
        + " xmlns='http://purl.org/rss/1.0/' xmlns:dc='http://purl.org/dc/elements/1.1/'"
        + " xmlns:geo='http://www.w3.org/2003/01/geo/wgs84_pos#'><channel><title>R</title></channel>"
        + "<item rdf:about='http://h/r'><title>r</title><dc:date>2025-12-08T10:00:00+01:00</dc:date>"
        + "<geo:lat>1.5</geo:lat><geo:long>-2</geo:long></item></rdf:RDF>", "R");
    // The item's rdf:about gives the url.
    assertEquals("http://h/r", rdf.get(0).getUrl());
    assertEquals(1765184400000L, rdf.get(0).getPubdate().getTime());
    // The negative coordinate is kept as its text.
    assertEquals("-2", rdf.get(0).getGeoPointLong());

    List<Entity> atom = parse("<feed xmlns='http://www.w3.org/2005/Atom'><title>A</title>"
        + "<entry><id>urn:1</id><title>one</title><link rel='enclosure' type='audio/ogg' href='http://h/1.ogg'/>"
        + "<link href='http://h/1'/><author><name>Bo</name></author><summary type='html'>&lt;i&gt;S&lt;/i&gt;</summary>"
        + "<updated>2025-12-08T09:00:00.5Z</updated></entry>"
        + "<entry><id>urn:2</id><content>C</content><published>2025-12-08</published></entry></feed>", "A");
    // The link without rel is the page url, and the one with rel enclosure becomes the audio url.
    assertEquals("http://h/1", atom.get(0).getUrl());
    assertEquals("http://h/1.ogg", atom.get(0).getPlayableAudioUrl());
    assertEquals("Bo", atom.get(0).getAuthorName());
    // An html summary is unescaped and stripped of its tags.
    assertEquals("S", atom.get(0).getSummary());
    // The .5 seconds in updated are dropped, so the result matches the other tests' value to the
    // millisecond.
    assertEquals(1765184400000L, atom.get(0).getPubdate().getTime());
    // With no link, the id becomes the url, and content stands in for the missing summary.
    assertEquals("urn:2", atom.get(1).getUrl());
    assertEquals("C", atom.get(1).getSummary());
  }

  @Test
  public void badInputThrowsInsteadOfReturningNull() throws Exception {
    // Plain text, an HTML page, an rss element with no channel, and an empty string all throw.
    for (String bad : new String[] {"Not found", "<html><body>page</body></html>", "<rss><item/></rss>", ""}) {
      try {
        parse(bad, null);
        fail(bad);
      } catch (SAXException expected) {
      }
    }
    // A pubDate that cannot be parsed leaves the time null but keeps the item.
    assertNull(parse("<rss><channel><item><link>u</link><pubDate>someday</pubDate></item></channel></rss>", null)
        .get(0).getPubdate());
  }
}
