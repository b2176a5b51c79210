/*
 * Builds a fresh ServiceManager through its private constructor and registers Recorder modules
 * through its private register method, so the shared singleton is untouched. Every lifecycle call
 * lands in the events list. That list is then checked as one sequence for call order, skipped
 * modules and failure isolation.
 */
package com.cyvotia.app528034.startup;

import static com.cyvotia.app528034.startup.StartupSupport.app;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.modules.Module;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServiceManager's rules, on a private instance holding only recording modules. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerRulesTest {
  /**
   * Recorder is an inner class so that every instance can append here.
   */
  private final List<String> events = new ArrayList<>();

  /** Records each call; "bad" throws from start and onStart, "off" is disabled. */
  private final class Recorder implements Module {
    final String name;

    Recorder(String name) {
      this.name = name;
    }

    private void call(String what) {
      events.add(name + " " + what);
      // bad still stops normally, so the stop sequence shows all three enabled modules.
      if (name.equals("bad") && !what.equals("stop")) {
        throw new IllegalStateException(name + " " + what);
      }
    }

    @Override public void start(Context c) { call("start"); }
    @Override public void stop(Context c) { call("stop"); }
    @Override public void onStart(Context c) { call("onStart"); }
    @Override public void onStop(Context c) { call("onStop"); }
    @Override public void onPause(Context c) { call("onPause"); }
    @Override public void onResume(Context c) { call("onResume"); }
    @Override public boolean isEnabled() { return !name.equals("off"); }
  }

  @Test
  public void startsInRegistrationOrderStopsInReverseAndIsolatesFailures() throws Exception {
    Constructor<ServiceManager> constructor = ServiceManager.class.getDeclaredConstructor();
    constructor.setAccessible(true);
    ServiceManager sm = constructor.newInstance();
    Method register = ServiceManager.class.getDeclaredMethod("register", int.class, Module.class);
    register.setAccessible(true);
    Recorder first = new Recorder("first");
    register.invoke(sm, 30, first);
    // Keys do not set the order: bad has key 10 but starts after first, which was registered
    // before it with key 30.
    register.invoke(sm, 10, new Recorder("bad"));
    register.invoke(sm, 20, new Recorder("off"));
    register.invoke(sm, 40, new Recorder("last"));

    sm.start(app());
    sm.start(app()); // a repeated start does not stop anything twice
    sm.onStart(app());
    sm.stop(app());
    // off never appears, as a disabled module gets no calls. bad throws on start and onStart, yet
    // last still runs. The second start repeats every start, but each module stops once, in
    // reverse.
    assertEquals(asList("first start", "bad start", "last start", "first start", "bad start", "last start",
        "first onStart", "bad onStart", "last onStart", "last stop", "bad stop", "first stop"), events);
    // After stop, the manager no longer returns a module for a key that was registered.
    assertNull(sm.getService(30));
  }

}
