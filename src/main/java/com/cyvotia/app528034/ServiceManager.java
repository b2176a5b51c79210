/*
 * Keeps one process-wide registry of application modules, filled with new instances by getInstance
 * and looked up by integer key through getService and the typed getters. Registration order is
 * kept in a separate list, and every lifecycle call walks that list, except stop. start copies the
 * list in reverse so that stop shuts modules down last-in, first-out. Each lifecycle method runs
 * under the instance lock, skips modules that report disabled, and reports a module's exception
 * without aborting the loop. After stop, the registry is empty until the next getInstance call
 * registers fresh modules.
 */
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
   * Created eagerly but left empty; getInstance fills it on first use and again after stop.
   */
  private static ServiceManager instance = new ServiceManager();
  /**
   * Lookup keys for getService; each is bound to one module in getInstance, and ascending key
   * order is not the start order.
   */
  public static int TRACKER_SERVICE = 10;
  public static int NETWORK_SERVICE = 20;
  public static int CONFIG_SERVICE = 30;
  public static int STORAGE_SERVICE = 40;
  public static int IMAGE_SERVICE = 50;
  public static int FEED_MESSAGE_SERVICE = 60;
  public static int NAVIGATION_SERVICE = 70;
  public static int AD_SERVICE = 80;
  public static int ANALYTICS_SERVICE = 90;
  public static int CONTENT_FLIPPER_SERVICE = 100;
  public static int SESSION_TRACKER_SERVICE = 110;
  public static int CONNECTIVITY_SERVICE = 120;
  public static int DATABASE_SERVICE = 130;
  public static int FEED_SERVICE = 140;
  public static int LOCATION_SERVICE = 150;

  /**
   * Key-to-module lookup only; the lifecycle loops never read it, so its sorted order has no
   * effect on them.
   */
  private Map services = new TreeMap();
  /**
   * Registration order, which start, onStart, onStop, onPause and onResume all follow.
   */
  private List serviceList = Collections.synchronizedList(new LinkedList());
  /**
   * Reversed copy of serviceList taken at start; stop walks this, not serviceList.
   */
  private List destroyOrder = Collections.synchronizedList(new LinkedList());
  /**
   * Marks the registry as filled; stop resets it so getInstance re-registers new module objects.
   */
  private boolean initialized = false;

  private ServiceManager() {}

  public static ServiceManager getInstance() {
    if (!instance.initialized) {
      instance.register(TRACKER_SERVICE, new TrackerModule());
      instance.register(NETWORK_SERVICE, new NetworkModule());
      instance.register(CONFIG_SERVICE, new ConfigModule());
      instance.register(STORAGE_SERVICE, new PlatformAdapterHolder());
      instance.register(IMAGE_SERVICE, new ImageModule());
      // The DatabaseModule is registered before the FeedMessageModule, so it starts first
      // even though its key is larger.
      instance.register(DATABASE_SERVICE, new DatabaseModule());
      instance.register(FEED_MESSAGE_SERVICE, new FeedMessageModule());
      instance.register(NAVIGATION_SERVICE, new NavigationModule());
      instance.register(AD_SERVICE, new AdModule());
      instance.register(ANALYTICS_SERVICE, new AnalyticsModule());
      instance.register(CONTENT_FLIPPER_SERVICE, new ContentFlipper());
      // SessionTracker has no typed getter; it is reachable only through
      // getService(SESSION_TRACKER_SERVICE).
      instance.register(SESSION_TRACKER_SERVICE, new SessionTracker());
      instance.register(CONNECTIVITY_SERVICE, new ConnectivityModule());
      instance.register(FEED_SERVICE, new FeedModule());
      instance.register(LOCATION_SERVICE, new LocationModule());
      instance.initialized = true;
    }
    return instance;
  }

  /**
   * The manager itself always reports enabled; each module's own isEnabled decides whether it
   * receives lifecycle calls.
   */
  @Override
  public final boolean isEnabled() {
    return true;
  }

  /**
   * Each returns the module stored under its key, or null once stop() has cleared the map.
   */
  public final TrackerModule getLogger() {
    return (TrackerModule) getService(TRACKER_SERVICE);
  }

  public final NetworkModule getNetwork() {
    return (NetworkModule) getService(NETWORK_SERVICE);
  }

  public final ConfigModule getConfigModule() {
    return (ConfigModule) getService(CONFIG_SERVICE);
  }

  public final PlatformAdapterHolder getStorage() {
    return (PlatformAdapterHolder) getService(STORAGE_SERVICE);
  }

  public final ImageModule getImageModule() {
    return (ImageModule) getService(IMAGE_SERVICE);
  }

  public final FeedMessageModule getFeedMessageModule() {
    return (FeedMessageModule) getService(FEED_MESSAGE_SERVICE);
  }

  public final NavigationModule getNavigationModule() {
    return (NavigationModule) getService(NAVIGATION_SERVICE);
  }

  public final AdModule getAdManager() {
    return (AdModule) getService(AD_SERVICE);
  }

  public final AnalyticsModule getNotifier() { return (AnalyticsModule) getService(ANALYTICS_SERVICE); }

  public final ContentFlipper getContentFlipper() {
    return (ContentFlipper) getService(CONTENT_FLIPPER_SERVICE);
  }

  public final ConnectivityModule getConnectivityModule() {
    return (ConnectivityModule) getService(CONNECTIVITY_SERVICE);
  }

  public final DatabaseModule getDatabaseModule() {
    return (DatabaseModule) getService(DATABASE_SERVICE);
  }

  public final FeedModule getFeedModule() {
    return (FeedModule) getService(FEED_SERVICE);
  }

  public final LocationModule getLocation() {
    return (LocationModule) getService(LOCATION_SERVICE);
  }

  /**
   * put replaces a module already under the key, but add appends regardless, so a repeated key
   * would leave both modules in the lifecycle list.
   */
  private void register(int key, Module service) {
    services.put(key, service);
    serviceList.add(service);
  }

  /**
   * The int key is autoboxed for the map; an unregistered key yields null.
   */
  public final Module getService(int key) {
    return (Module) services.get(key);
  }

  /**
   * destroyOrder is rebuilt from the current list before anything starts, so stop mirrors this
   * exact sequence: TrackerModule starts first and LocationModule last, while stop shuts down
   * LocationModule first and TrackerModule last.
   */
  @Override
  public final synchronized void start(Context context) {
    destroyOrder.clear();
    destroyOrder.addAll(serviceList);
    Collections.reverse(destroyOrder);
    for (Iterator itr = serviceList.iterator(); itr.hasNext(); ) {
      Module service = (Module) itr.next();
      try {
        // isEnabled is called inside the try, so an exception from it is reported and the module
        // is skipped like a failed start.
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
    // Once cleared, the getters return null until getInstance runs again, which registers new
    // objects rather than restarting the stopped ones.
    services.clear();
    serviceList.clear();
    initialized = false;
    TrackerModule.getTracker().info("System Manager Destroyed");
  }

  /**
   * The same forward registration order applies to onStart, onStop, onPause and onResume; none of
   * them is reversed.
   */
  @Override
  public final synchronized void onStart(Context context) {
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
