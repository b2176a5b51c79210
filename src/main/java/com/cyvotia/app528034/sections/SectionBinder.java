/*
 * Wires the section ListView to a new SectionAdapter and the given click listener; the static
 * adapter field keeps only the latest adapter.
 */
package com.cyvotia.app528034.sections;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app528034.R;

public final class SectionBinder {

  private static SectionAdapter adapter;
  
  public static final void bindSections (Activity activity, SectionClickListener listener) {
    ListView list = (ListView) activity.findViewById(R.id.section_list);
    adapter = new SectionAdapter(activity);
    list.setAdapter(adapter);
    list.setOnItemClickListener(listener);
  }
  
}
