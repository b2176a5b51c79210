/*
 * Shows a loading screen and starts the service manager and database module. It builds an intent
 * for WebViewActivity that carries all launch extras, then asks the feed repository to fetch the
 * feed named by the "url" extra, handing a FeedLaunchListener the prepared intent. If anything
 * throws, the error is reported and playing audio is stopped through a temporary AudioController.
 */
package com.cyvotia.app528034.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.media.audio.AudioController;

public class FeedLaunchActivity extends BaseActivity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.loading_screen);
			getWindow().setWindowAnimations(0);
			
			ServiceManager.getInstance().start(this);
			ServiceManager.getInstance().getDatabaseModule().start(this);


			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			String id = getIntent().getExtras().getString("id");
			// "id" stands in for "entry_url" only when entry_url is absent. For example, extras
			// {id=42} gain entry_url=42, while {id=42, entry_url=x} keep x.
			if(getIntent().getExtras().getString("entry_url")==null && id != null) {
				intent.putExtra("entry_url", id);
			}
			
			String feedUrl = getIntent().getExtras().getString("url");
			ServiceManager.getInstance().getFeedModule().getFeedRepository().fetchFeed(feedUrl, new FeedLaunchListener(this, intent));
		} catch (Exception e) {
			ErrorReporter.report(e);
			// stop any audio that is playing
			try
			{
				// A separate try block ensures that a failure while stopping audio is reported and
				// does not escape onCreate.
				final AudioController controller = new AudioController();
				controller.bindToService();
				controller.stop();
				controller.unbindFromService();
			}
			catch(Exception e2)
			{
				ErrorReporter.report(e2);
			}
		}
	}
}
