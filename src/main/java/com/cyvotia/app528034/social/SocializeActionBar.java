package com.cyvotia.app528034.social;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.util.StringUtil;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public final class SocializeActionBar {

  /**
   * Returns the Socialize action bar around the layout only when social mode is on and both
   * consumer key and secret are set. Otherwise, or on any exception, it returns the plain inflated
   * layout.
   */
  public static View showSocialActionBar(
  	Activity context,				// the activity
  	int actionBarLayout,			// the layout to show together with the action bar
  	String feedUrl,					// stored as the entity's metadata
  	String entityUrl,				// the url of the entry (e.g. the article)
  	String entityName) {			// the entry's display name
	  	
    try {
      AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();
      boolean isSocialMode = appConfig.getSocializeEnabled();
      if (isSocialMode) {
        String consumerKey = appConfig.getSocialConsumerKey();
        String consumerSecret = appConfig.getSocialConsumerSecret();
        String facebookId = appConfig.getThirdPartyKey();
        Entity entity = Entity.newInstance(entityUrl, entityName);
        // The feed url is stored as metadata so WebEntityLoader can find the feed again.
        entity.setMetaData(feedUrl);

        // This is set before the bar is shown, so Socialize opens entities through
        // WebEntityLoader.
        Socialize.getSocialize().getConfig().setProperty("socialize.entity.loader", WebEntityLoader.class.getName());

        // the action bar is only shown when socialize creds are available
        if (!StringUtil.isEmpty(consumerKey) && !StringUtil.isEmpty(consumerSecret)) {
          Socialize.getSocialize().getConfig().setSocializeCredentials(consumerKey, consumerSecret);
          // The Facebook app id is optional.
          if (!StringUtil.isEmpty(facebookId)) {
            Socialize.getSocialize().getConfig().setFacebookAppId(facebookId);
          }
          ActionBarOptions options = new ActionBarOptions();
          options.setAddScrollView(false); // if true it adds a scroll view to the actionbar
          // finally ... pass it all in and return it to the caller
          return Socialize.getSocializeUI().showActionBar(context, actionBarLayout, entity, options, null);
        }
      }
    } catch (Exception e) {
      // After the error is logged, control falls through to the plain layout below.
      e.printStackTrace();
    }

    return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(actionBarLayout, null);
    
  }

}
