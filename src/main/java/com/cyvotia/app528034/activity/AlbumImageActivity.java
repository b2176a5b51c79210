/*
 * Shows one album image full screen. It reads the "url", "feed_url" and "caption" extras and wraps
 * the album layout in a social action bar built from them. It then asks the shared image cache to
 * load the image, passing an ActivityMessageCallback for this activity. Messages with code 10002
 * that reach handleMessage go to the ImageLoadCallback, which holds the flipper, image view and
 * caption. That callback's cached bitmap is recycled in onDestroy.
 */
package com.cyvotia.app528034.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.gallery.callbacks.ActivityMessageCallback;
import com.cyvotia.app528034.gallery.imageloading.ImageLoadCallback;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.social.SocializeActionBar;

public class AlbumImageActivity extends BaseActivity {
	private ActivityMessageCallback imageListener;
	private ImageLoadCallback imageController;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// getExtras() is used without a null check, so the launching intent must carry extras.
		String imageUrl = getIntent().getExtras().getString("url");
		String feedUrl = getIntent().getExtras().getString("feed_url");
		String imageCaption = getIntent().getExtras().getString("caption");

		View view = SocializeActionBar.showSocialActionBar(this, R.layout.album_image_view, feedUrl, imageUrl, imageCaption);
		setContentView(view);

		ViewFlipper contentFlipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
		ImageView imageView = (ImageView) findViewById(R.id.album_image);
		TextView caption = (TextView) findViewById(R.id.album_caption);
		// The flipper starts on its first child and is handed to ImageLoadCallback below.
		contentFlipper.setDisplayedChild(0);
		
		if(imageController != null) {
			TrackerModule.getTracker().log("Disposing image");
			imageController.recycleCachedBitmap();
		}

		// Both objects are created before the cache load is started, so a result message always
		// finds imageController set.
		imageController = new ImageLoadCallback(contentFlipper, imageView, caption, imageUrl, imageCaption);
		imageListener = new ActivityMessageCallback(this);

		ServiceManager.getInstance().getImageModule().getImageCache().load(imageUrl, imageListener);
	}

	@Override
	protected final void handleMessage(Message msg) {
		// Any other message code is ignored.
		if (msg.what == 10002)
			imageController.handleMessage(this, msg);
	}
	
	protected void onDestroy() {
		if(imageController != null) {
			TrackerModule.getTracker().log("Disposing image");
			imageController.recycleCachedBitmap();
		}
		super.onDestroy();
	}
}
