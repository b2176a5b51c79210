package com.cyvotia.app528034;

import android.content.Context;

import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.modules.AdModule;
import com.cyvotia.app528034.modules.AnalyticsModule;
import com.cyvotia.app528034.modules.ConfigModule;
import com.cyvotia.app528034.modules.ConnectivityModule;
import com.cyvotia.app528034.modules.ContentFlipper;
import com.cyvotia.app528034.modules.DatabaseModule;
import com.cyvotia.app528034.modules.FeedMessageModule;
import com.cyvotia.app528034.modules.FeedModule;
import com.cyvotia.app528034.modules.ImageModule;
import com.cyvotia.app528034.modules.LocationModule;
import com.cyvotia.app528034.modules.Module;
import com.cyvotia.app528034.modules.NavigationModule;
import com.cyvotia.app528034.services.NetworkModule;
import com.cyvotia.app528034.modules.PlatformAdapterHolder;
import com.cyvotia.app528034.modules.SessionTracker;
import com.cyvotia.app528034.modules.TrackerModule;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton that registers the application's services and forwards the lifecycle
 * calls to every enabled one. Services are destroyed in the reverse order of creation.
 */
public final class ServiceManager implements Module {
  /**
   * Created when the class loads; the default modules are registered later, on the first
   * getInstance call.
   */
  private static ServiceManager instance = new ServiceManager();
  /**
   * These keys are both map keys and getter lookups. Getters read them at call time, so a key must
   * not change after its module is registered.
   */
  public static int DEFAULT_SERVICE_A = 10;
  public static int DEFAULT_SERVICE_B = 20;
  public static int DEFAULT_SERVICE_C = 30;
  public static int DEFAULT_SERVICE_D = 40;
  public static int DEFAULT_SERVICE_E = 50;
  public static int DEFAULT_SERVICE_F = 60;
  public static int DEFAULT_SERVICE_G = 70;
  public static int DEFAULT_SERVICE_H = 80;
  public static int DEFAULT_SERVICE_I = 90;
  public static int DEFAULT_SERVICE_J = 100;
  public static int DEFAULT_SERVICE_K = 110;
  public static int DEFAULT_SERVICE_L = 120;
  public static int DEFAULT_SERVICE_M = 130;
  public static int DEFAULT_SERVICE_N = 140;
  public static int DEFAULT_SERVICE_O = 150;

  /**
   * Maps each key to its module. Keys must be unique: a repeated key replaces the map entry but
   * leaves both modules in serviceList.
   */
  private Map services = new TreeMap();
  /**
   * Lifecycle calls follow this list, which is in registration order, not key order.
   */
  private List serviceList = Collections.synchronizedList(new LinkedList());
  /**
   * A reversed copy of serviceList. It is rebuilt on every start() and used only by stop().
   */
  private List destroyOrder = Collections.synchronizedList(new LinkedList());
  private boolean initialized = false;

  private ServiceManager() {}

  /**
   * Registers the default modules on the first call, and again after stop() resets the flag, so
   * new module instances are created then.
   */
  public static ServiceManager getInstance() {
    if (!instance.initialized) {
      instance.register(DEFAULT_SERVICE_A, new TrackerModule());
      instance.register(DEFAULT_SERVICE_B, new NetworkModule());
      instance.register(DEFAULT_SERVICE_C, new ConfigModule());
      instance.register(DEFAULT_SERVICE_D, new PlatformAdapterHolder());
      instance.register(DEFAULT_SERVICE_E, new ImageModule());
      // The module under key M is registered before key F, so it starts before FeedMessageModule
      // even though its key is larger.
      instance.register(DEFAULT_SERVICE_M, new DatabaseModule());
      instance.register(DEFAULT_SERVICE_F, new FeedMessageModule());
      instance.register(DEFAULT_SERVICE_G, new NavigationModule());
      instance.register(DEFAULT_SERVICE_H, new AdModule());
      instance.register(DEFAULT_SERVICE_I, new AnalyticsModule());
      instance.register(DEFAULT_SERVICE_J, new ContentFlipper());
      // Key K has no typed getter; this module is reachable only through
      // getService(DEFAULT_SERVICE_K).
      instance.register(DEFAULT_SERVICE_K, new SessionTracker());
      instance.register(DEFAULT_SERVICE_L, new ConnectivityModule());
      instance.register(DEFAULT_SERVICE_N, new FeedModule());
      instance.register(DEFAULT_SERVICE_O, new LocationModule());
      instance.initialized = true;
    }
    return instance;
  }

  @Override
  public final boolean isEnabled() {
    return true;
  }

  /**
   * Getter names do not match the module types. Each returns the module stored under its key, or
   * null once stop() has cleared the map.
   */
  public final TrackerModule getLogger() {
    return (TrackerModule) getService(DEFAULT_SERVICE_A);
  }

  public final NetworkModule getNetwork() {
    return (NetworkModule) getService(DEFAULT_SERVICE_B);
  }

  public final ConfigModule getDevice() {
    return (ConfigModule) getService(DEFAULT_SERVICE_C);
  }

  public final PlatformAdapterHolder getStorage() {
    return (PlatformAdapterHolder) getService(DEFAULT_SERVICE_D);
  }

  public final ImageModule getTracker() {
    return (ImageModule) getService(DEFAULT_SERVICE_E);
  }

  public final FeedMessageModule getCache() {
    return (FeedMessageModule) getService(DEFAULT_SERVICE_F);
  }

  public final NavigationModule getLocale() {
    return (NavigationModule) getService(DEFAULT_SERVICE_G);
  }

  public final AdModule getAdManager() {
    return (AdModule) getService(DEFAULT_SERVICE_H);
  }

  public final AnalyticsModule getNotifier() { return (AnalyticsModule) getService(DEFAULT_SERVICE_I); }

  public final ContentFlipper getSession() {
    return (ContentFlipper) getService(DEFAULT_SERVICE_J);
  }

  public final ConnectivityModule getTimer() {
    return (ConnectivityModule) getService(DEFAULT_SERVICE_L);
  }

  public final DatabaseModule getSettings() {
    return (DatabaseModule) getService(DEFAULT_SERVICE_M);
  }

  public final FeedModule getConfig() {
    return (FeedModule) getService(DEFAULT_SERVICE_N);
  }

  public final LocationModule getLocation() {
    return (LocationModule) getService(DEFAULT_SERVICE_O);
  }

  private void register(int order, Module service) {
    services.put(order, service);
    serviceList.add(service);
  }

  /**
   * Returns null for a key that was never registered or was cleared by stop().
   */
  public final Module getService(int key) {
    return (Module) services.get(key);
  }

  @Override
  public final synchronized void start(Context context) {
    // Clearing first keeps a repeated start() from doubling the destroy list.
    destroyOrder.clear();
    destroyOrder.addAll(serviceList);
    // The snapshot is taken before any module starts. stop() therefore covers every registered
    // module, including one whose start threw.
    Collections.reverse(destroyOrder);
    for (Iterator itr = serviceList.iterator(); itr.hasNext(); ) {
      Module service = (Module) itr.next();
      // A failing module is reported and skipped, so one exception does not keep later modules
      // from starting.
      try {
        if (service.isEnabled()) {
          TrackerModule.getTracker().info("Creating " + service.getClass().getSimpleName());
          service.start(context);
        }
      } catch (Exception ex) {
        ErrorReporter.report(ex);
      }
    }
    TrackerModule.getTracker().info("System Manager Created");
  }

  @Override
  public final synchronized void stop(Context context) {
    // Runs in reverse creation order. If start() never ran, destroyOrder is empty and no module is
    // stopped, but the maps are still cleared.
    for (Iterator itr = destroyOrder.iterator(); itr.hasNext(); ) {
      Module service = (Module) itr.next();
      try {
        if (service.isEnabled()) {
          TrackerModule.getTracker().info("Destroying " + service.getClass().getSimpleName());
          service.stop(context);
        }
      } catch (Exception ex) {
        ErrorReporter.report(ex);
      }
    }
    // After this, getters on this instance return null until getInstance registers fresh modules.
    services.clear();
    serviceList.clear();
    initialized = false;
    TrackerModule.getTracker().info("System Manager Destroyed");
  }

  @Override
  public final synchronized void onStart(Context context) {
    // onStart, onStop, onPause and onResume all run in registration order, not reversed. Failures
    // are reported for each module.
    for (Iterator itr = serviceList.iterator(); itr.hasNext(); ) {
      Module service = (Module) itr.next();
      try {
        if (service.isEnabled()) {
          service.onStart(context);
        }
      } catch (Exception ex) {
        ErrorReporter.report(ex);
      }
    }
  }

  @Override
  public final synchronized void onStop(Context context) {
    for (Iterator itr = serviceList.iterator(); itr.hasNext(); ) {
      Module service = (Module) itr.next();
      try {
        if (service.isEnabled()) {
          service.onStop(context);
        }
      } catch (Exception ex) {
        ErrorReporter.report(ex);
      }
    }
  }

  @Override
  public final synchronized void onPause(Context context) {
    for (Iterator itr = serviceList.iterator(); itr.hasNext(); ) {
      Module service = (Module) itr.next();
      try {
        if (service.isEnabled()) {
          service.onPause(context);
        }
      } catch (Exception ex) {
        ErrorReporter.report(ex);
      }
    }
  }

  @Override
  public final synchronized void onResume(Context context) {
    for (Iterator itr = serviceList.iterator(); itr.hasNext(); ) {
      Module service = (Module) itr.next();
      try {
        if (service.isEnabled()) {
          service.onResume(context);
        }
      } catch (Exception ex) {
        ErrorReporter.report(ex);
      }
    }
  }
}
