/* Stand-in for the Socialize SDK (not available): keeps the settings it is given and shows the layout without any action bar; no social service is used. */
package com.socialize;

import android.app.Activity;
import android.view.View;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.util.Properties;

public final class Socialize {
  private static final Service service = new Service();
  private static final UI ui = new UI();

  public static Service getSocialize() {
    return service;
  }

  public static UI getSocializeUI() {
    return ui;
  }

  public static final class Service {
    private final Config config = new Config();

    public Config getConfig() {
      return config;
    }
  }

  /** Settings are kept as properties. */
  public static final class Config {
    private final Properties properties = new Properties();

    public void setProperty(String key, String value) {
      properties.setProperty(key, value);
    }

    public void setSocializeCredentials(String consumerKey, String consumerSecret) {
      properties.setProperty("socialize.consumer.key", consumerKey);
      properties.setProperty("socialize.consumer.secret", consumerSecret);
    }

    public void setFacebookAppId(String appId) {
      properties.setProperty("facebook.app.id", appId);
    }
  }

  public static final class UI {

    /** Inflates and returns the layout; the stand-in adds no bar around it. */
    public View showActionBar(Activity parent, int layout, Entity entity, ActionBarOptions options, Object listener) {
      return parent.getLayoutInflater().inflate(layout, null);
    }
  }
}
