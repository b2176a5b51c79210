/*
 * Full-screen map centred on the "lat" and "long" extras, with one marker titled by the "caption"
 * extra. The map's menu reverse-geocodes that point and opens a maps search for the first address
 * found. Returning from request code 9000 finishes the activity.
 */
package com.cyvotia.app528034.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.map.MarkerOverlay;
import com.cyvotia.app528034.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {
	private double longitude;
	private double latitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This extends MapActivity rather than BaseActivity, so it removes the title itself,
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.feed_map_view);
		MapView map = (MapView) findViewById(R.id.feed_map_view);
		map.setBuiltInZoomControls(true);
		
		String long_ = getIntent().getExtras().getString("long");
		String lat = getIntent().getExtras().getString("lat");
		String caption = getIntent().getExtras().getString("caption");

		// The coordinates arrive as strings, and parseDouble throws on null or non-numeric text.
		longitude = Double.parseDouble(long_);
		latitude = Double.parseDouble(lat);

	    // GeoPoint takes integer microdegrees. For example, a latitude of 51.5 becomes 51500000,
	    // and intValue truncates any fraction.
	    Double lon_p = longitude*1E6;
	    Double lat_p = latitude*1E6;
	    GeoPoint point = new GeoPoint(lat_p.intValue(), lon_p.intValue());
		
	    List<Overlay> overlays = map.getOverlays();
		Drawable marker = getResources().getDrawable(R.drawable.maps_icon);
		MarkerOverlay markerOverlay = new MarkerOverlay(marker);
		OverlayItem item = new OverlayItem(point, caption, caption);
		
		map.getController().animateTo(point);
		// The span is given in microdegrees, so 10000 asks for about 0.01 degree of latitude and
		// longitude.
		map.getController().zoomToSpan(10000, 10000);
		// The item is added to the overlay before the overlay joins the map's list.
		markerOverlay.addItem(item);
		overlays.add(markerOverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this method; no route is drawn here.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_context_menu, menu);

		return true;
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch(item.getItemId()) {
		case R.id.mnu_find_address:
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			
			try {
				// Only the first match is requested. An IOException is reported, and the menu item
				// still counts as handled. Without a geocoding backend the list may be null.
				List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
				
				if(list != null && list.size() > 0) {
					
					// The geo URI with 0,0 and a query asks the maps app to search for the
					// formatted address, URI-encoded, rather than a coordinate.
					final String addressUrl = "geo:0,0?q=" + 
						Uri.encode(AddressFormatter.formatAddress(list.get(0)));
					
					final Uri uri = Uri.parse(addressUrl);
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			} catch (IOException e) {
				ErrorReporter.report(e);
			}
			
			// The item counts as handled even when no address was found.
			handled = true;
			break;
		}
		
		return handled;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		// Other request codes are ignored.
		case 9000: {
			finish();
			break;
		}
		}
	}
	
}
