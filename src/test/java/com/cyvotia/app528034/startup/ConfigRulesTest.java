/*
 * Checks AppProperties lookups against the bundled properties, and ConfigSource.load against JSON
 * texts supplied by a subclass. TextSource overrides only openStream and closeStream, so load's
 * own parsing decides the AppConfig. load is expected to call closeStream whether it succeeds or
 * throws, and on success to pass the parsed object.
 */
package com.cyvotia.app528034.startup;

import static com.cyvotia.app528034.startup.StartupSupport.app;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.config.AppProperties;
import com.cyvotia.app528034.config.ConfigSource;
import com.cyvotia.app528034.config.ModuleInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppProperties' defaults and ConfigSource's parsing of partial and bad configs. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRulesTest {
  /**
   * A fragment without braces, spliced into the texts as their configuration member.
   */
  private static final String COLOURS = "\"configuration\": {\"header_bg_red\": 1, \"header_bg_green\": 2,"
      + " \"header_bg_blue\": 3, \"header_title_bg_red\": 4, \"header_title_bg_green\": 5,"
      + " \"header_title_bg_blue\": 6, \"section_header_bg_red\": 7, \"section_header_bg_green\": 8,"
      + " \"section_header_bg_blue\": 9, \"row_desc_red\": 10, \"row_desc_green\": 11, \"row_desc_blue\": 12,"
      + " \"row_title_red\": 13, \"row_title_green\": 14, \"row_title_blue\": 15}";

  /** A source over a JSON text that remembers what closeStream was given. */
  private static final class TextSource extends ConfigSource {
    final String text;
    boolean closed;
    JSONObject closedWith;

    TextSource(String text) {
      this.text = text;
    }

    @Override
    public InputStream openStream(Context context) {
      // getBytes uses the platform charset; the texts are plain ASCII, so every charset gives the
      // same bytes.
      return new ByteArrayInputStream(text.getBytes());
    }

    @Override
    public void closeStream(Context context, InputStream stream, JSONObject config) {
      // closedWith stays null unless load passes a config along.
      closed = true;
      closedWith = config;
    }
  }

  @Test
  public void propertiesFallBackToDefaultsAndAbsentBooleansAreTrue() throws Exception {
    AppProperties properties = AppProperties.getInstance();
    properties.load(app());
    // Absent keys give the caller's default, and getFloatProperty without a default gives 0.
    assertEquals(7, properties.getIntProperty("no.such.key", 7));
    assertEquals(-1L, properties.getLongProperty("no.such.key", -1));
    assertEquals(0f, properties.getFloatProperty("no.such.key"), 0f);
    assertEquals("x", properties.getPropertyOrDefault("no.such.key", "x"));
    // An absent boolean reads as true. flurry.enabled and splash.min.ms come from the loaded
    // properties, the latter overriding the 3000 default.
    assertTrue(properties.getBooleanProperty("no.such.key"));
    assertFalse(properties.getBooleanProperty("flurry.enabled"));
    assertEquals(1000, properties.getIntProperty("splash.min.ms", 3000));
  }

  @Test
  public void partialConfigKeepsDefaultsAndModulesWithoutIcon() throws Exception {
    TextSource source = new TextSource("{\"cyvotia_host\": \" http://h \", \"application\": {\"pk\": \" 12 \"},"
        + COLOURS + ", \"build\": {\"pk\": \"7\"}, \"modules\": ["
        + "{\"fields\": {\"name\": \"No icon\", \"url\": \"u0\", \"type\": \"rss\"}},"
        + "{\"fields\": {\"name\": \"A\", \"url\": \"u1\", \"type\": \"album\", \"icon\": \"img/album.png\"}},"
        + "{\"fields\": {\"name\": \"B\", \"url\": \"u2\", \"type\": \"rss\", \"icon\": \"rss.png\"}}]}");
    AppConfig config = source.load(app());
    // Host and application pk are trimmed, so " 12 " parses to 12; the build pk stays a string.
    assertEquals("http://h", config.getHost());
    assertEquals(12, config.getAppId());
    assertEquals("7", config.getBuildId());
    // Omitted keys fall back to an empty splash URL, login and socialize off, and no third-party
    // key.
    assertEquals("", config.getSplashUrl());
    assertFalse(config.getLoginEnabled());
    assertFalse(config.getSocializeEnabled());
    assertNull(config.getThirdPartyKey());
    // Modules are keyed by url in document order, and getModule is the first one even though it
    // has no icon.
    assertEquals(asList("u0", "u1", "u2"), new ArrayList<Object>(config.getModules().keySet()));
    assertEquals("u0", config.getModule().getUrl());
    assertNull(config.getModule().getIconName());
    // An icon path keeps only its last segment, so img/album.png becomes album.png.
    assertEquals("album.png", ((ModuleInfo) config.getModules().get("u1")).getIconName());
    assertTrue(source.closedWith != null);
  }

  /** Each fails the load (ConfigModule then keeps the bundled config); text that is no JSON is not cached. */
  @Test
  public void badConfigFailsTheLoadAndClosesTheStream() throws Exception {
    // These fail as text that is no JSON, as a config with only application and colours, and as a
    // pk that is not a number.
    for (String text : new String[] {"{not json", "{\"application\": {\"pk\": \"1\"}, " + COLOURS + "}",
        "{\"application\": {\"pk\": \"one\"}}"}) {
      TextSource source = new TextSource(text);
      try {
        source.load(app());
        fail(text);
      } catch (JSONException | NumberFormatException expected) {
        assertTrue(source.closed);
        // Only the non-JSON text must leave closedWith null; the others may pass a parsed object
        // to closeStream.
        assertTrue(text, source.closedWith == null || !text.startsWith("{not"));
      }
    }
  }
}
