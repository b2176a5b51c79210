/* Stand-in for the Socialize SDK (not available): SocializeEntityLoader, how the app opens an entity it is handed. */
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {

  boolean canLoad(Context context, Entity entity);

  void loadEntity(Activity context, Entity entity);
}
