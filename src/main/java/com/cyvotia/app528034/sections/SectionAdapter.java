/*
 * Lists the app's configured modules in a ListView, one row per module, showing its name and an
 * icon read from the app's assets. The list is a snapshot of the config's module map values taken
 * in the constructor. Row views are reused through a ViewHolder stored as the view's tag.
 */
package com.cyvotia.app528034.sections;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.config.ModuleInfo;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SectionAdapter extends BaseAdapter {
  
    private Activity activity;
    private List entries;

    private LayoutInflater inflater;
    
    public SectionAdapter (Activity activity) {
      this.activity = activity;
      this.inflater = LayoutInflater.from (activity);
      AppConfig appConfig = ServiceManager.getInstance().getConfigModule().getConfig();
      Map map = appConfig.getModules();
      this.entries = new ArrayList(map.values());
    }
    
    public final int getCount() {
      return this.entries.size();
    }
    
    public final Object getItem(int position) {
      return this.entries.get(position);
    }
    
    public final long getItemId(int position) {
      return position;
    }
    
    public final View getView (int position, View view, ViewGroup parent) {
      ViewHolder holder = null;
      // A new row is inflated and its child views are looked up once; a recycled row reuses the
      // holder from its tag.
      if (view == null) {
        view = this.inflater.inflate(R.layout.section_entry, null);
        holder = new ViewHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.sectionIcon);
        holder.title = (TextView) view.findViewById(R.id.sectionName);
        view.setTag(holder);
      }
      else {
        holder = (ViewHolder) view.getTag();
      }
      ModuleInfo moduleInfo = (ModuleInfo) this.entries.get(position);
      holder.title.setText(moduleInfo.getName());
      // A recycled row drops the icon it showed; it stays empty when the icon name is null or the
      // icon can't be read.
      holder.imageView.setImageDrawable(null);
      // Icons are read from tabbar_images/ in the assets, with the icon name appended as a
      // relative path.
      if (moduleInfo.getIconName() != null) {
        InputStream is = null;
        try {
          is = activity.getAssets().open("tabbar_images/" + moduleInfo.getIconName());
          // decodeStream returns null for data it cannot decode, which leaves the image empty.
          Bitmap bm = BitmapFactory.decodeStream(is);
          holder.imageView.setImageBitmap(bm);
        } catch (IOException e) {
          // A missing or unreadable icon is reported, and the row is still returned with its
          // title.
          ErrorReporter.report(e);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              ErrorReporter.report(e);
            }
          }
        }
      }
      view.setTag(holder);
      return view;
    }
    
}
