/*
 * Drives an html section end to end under Robolectric. MainActivity picks the section, and the
 * PhoneGapTabActivity it started is rebuilt from that intent. The page activity is then built by
 * hand from the tab's content intent, so its WebView can be checked against the section URL. A
 * StubBackend started before each test serves that page. tearDown settles pending work, then stops
 * the backend and the ServiceManager singleton, so no modules carry over to the next test.
 */
package com.cyvotia.app528034.phonegap;

import static com.cyvotia.app528034.TestSupport.assertServesHtml;
import static com.cyvotia.app528034.TestSupport.pickSection;
import static com.cyvotia.app528034.TestSupport.setConfig;
import static com.cyvotia.app528034.TestSupport.settle;
import static com.cyvotia.app528034.TestSupport.startBackend;
import static com.cyvotia.app528034.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.StubBackend;
import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.MainActivity;
import com.cyvotia.app528034.config.ModuleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HtmlSectionTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private StubBackend backend;

  @Before
  public void setUp() throws Exception {
    backend = startBackend();
  }

  @After
  public void tearDown() throws Exception {
    settle();
    backend.stop();
    ServiceManager.getInstance().stop(app);
  }

  @Test
  public void htmlSectionShowsItsPageAndClosesOnSectionPickOrBack() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // pickSection returns the ModuleInfo chosen by type. started then yields the intent the pick
    // launched, which is reused below to build the tab twice.
    ModuleInfo section = pickSection(main, "html");
    Intent intent = started(PhoneGapTabActivity.class);
    PhoneGapTabActivity tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup().get();
    assertEquals(section.getName(), ((TextView) tab.findViewById(R.id.slider_text)).getText().toString());
    ListView sections = tab.findViewById(R.id.section_list);
    // One list row per configured module, so the tab's section list mirrors the loaded config.
    assertEquals(ServiceManager.getInstance().getConfigModule().getConfig().getModules().size(),
        sections.getAdapter().getCount());

    // Robolectric neither starts a tab's activity nor hosts embedded ones (LocalActivityManager):
    // start the page as PhoneGapActivityGroup does, with the tab's extras.
    Intent tabIntent = shadowOf(shadowOf(tab.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    // The tab hosts PhoneGapActivityGroup rather than the page, which is why the page is built
    // from these extras.
    assertEquals(PhoneGapActivityGroup.class.getName(), tabIntent.getComponent().getClassName());
    PhoneGapActivity page = Robolectric.buildActivity(PhoneGapActivity.class,
        new Intent(app, PhoneGapActivity.class).putExtras(tabIntent)).setup().get();
    // The page's WebView must be the first child of its content view; the cast fails if anything
    // comes before it.
    WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    assertTrue(web.getSettings().getJavaScriptEnabled());
    assertEquals(section.getUrl(), shadowOf(web).getLastLoadedUrl());
    assertServesHtml(section.getUrl());

    assertFalse(tab.isFinishing());
    // Picking a different section from the tab itself must finish the tab.
    pickSection(tab, "rss");
    assertTrue("another section closes it", tab.isFinishing());
    setConfig("setAdType", String.class, "adupon"); // a WebView ad, whose page never finishes here
    // Rebuilt from the same intent with the ad type now set, so back and destroy run with that ad
    // configured.
    ActivityController<PhoneGapTabActivity> again = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup();
    again.get().onBackPressed();
    assertTrue("back closes it", again.get().isFinishing());
    again.pause().stop().destroy(); // with its ad never attached
  }
}
