/*
 * Handles taps on section rows. It closes the sliding drawer if the activity has one, requests an
 * ad when an ad view was given, then opens the tapped module through navigation. Entries are
 * copied from the config's module map in the same way as in SectionAdapter, so a row's position
 * selects the same module as long as the map's order does not change between the two copies.
 */
package com.cyvotia.app528034.sections;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.config.ModuleInfo;
import com.cyvotia.app528034.modules.ContentFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SectionClickListener implements AdapterView.OnItemClickListener {

  private View adView;
  private List entries;
  protected Activity activity;
  
  public SectionClickListener(Activity activity, View adView) {
    this.activity = activity;
    AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();
    Map map = appConfig.getModules();
    this.entries = new ArrayList(map.values());
    this.adView = adView;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // first close any open drawer
    SlidingDrawer slidingDrawer = (SlidingDrawer)this.activity.findViewById(R.id.slider);
    if (slidingDrawer != null) {
      slidingDrawer.close();
    }

    // An ad is requested only when an ad view was given.
    if (this.adView != null) {
      ServiceManager.getInstance().getAdManager().loadAd(adView, null);
    }
    ModuleInfo moduleInfo = (ModuleInfo) this.entries.get(position);
    this.openEntry(moduleInfo, position);
  }

  /**
   * Subclasses can override this. The activity must be a BaseActivity, or the cast throws.
   */
  protected void openEntry(ModuleInfo moduleInfo, int position) {
    int viewId = ContentFlipper.idForName (moduleInfo.getType());
    ServiceManager.getInstance().getNavigationModule().dispatch((BaseActivity) activity, moduleInfo.getUrl(), moduleInfo.getName(), viewId);
  }

}
