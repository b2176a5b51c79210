/*
 * Splash screen that starts the app's modules and then decides whether to show a splash. If a
 * splash URL is configured, it shows the layout and records the start time. It fetches the feed
 * for the last visited URL, or the default module's URL, with a SplashTimeoutListener, and starts
 * a daemon SplashWaitThread given splash.max.ms (default 5000). Message 10001 marks the data as
 * loaded, pads the display up to splash.min.ms (default 3000) and moves on. With no splash URL, or
 * on any exception, it moves on at once to the login screen or the main screen.
 */
package com.cyvotia.app528034.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.history.HistoryEntry;
import com.cyvotia.app528034.login.LoginActivity;
import com.cyvotia.app528034.modules.TrackerModule;
import com.cyvotia.app528034.util.StringUtil;

/**
 * Splash screen shown while the first feed loads.
 *
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Set only in the splash branch; handleMessage measures elapsed time from it.
	 */
	long startTimeMillis;
	/**
	 * Cleared on create and set when message 10001 arrives.
	 */
	boolean dataLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataLoaded=false;
		try
		{
			// All modules start here, and the config module starts before getConfig is read a few
			// lines below.
			ServiceManager.getInstance().getLogger().start(this);
			ServiceManager.getInstance().getConfigModule().start(this);
			ServiceManager.getInstance().getNavigationModule().start(this);
			ServiceManager.getInstance().getStorage().start(this);
			ServiceManager.getInstance().getImageModule().start(this);
			ServiceManager.getInstance().getDatabaseModule().start(this);
			ServiceManager.getInstance().getFeedModule().start(this);

			TrackerModule.getTracker().log("Splash Activity Starting");

			getWindow().setWindowAnimations(0);
			String url = ServiceManager.getInstance().getConfigModule().getConfig().getSplashUrl();
			// The splash is shown only when the configured URL is not rejected by
			// isNullLiteralOrBlank.
			if(!StringUtil.isNullLiteralOrBlank(url))
			{
				setContentView(R.layout.splash_screen);
	
				startTimeMillis = System.currentTimeMillis();
				int maxSplashMs = ServiceManager.getInstance().getConfigModule().getConfigStore().getIntProperty("splash.max.ms", 5000);
	
				HistoryEntry lastAction = ServiceManager.getInstance().getNavigationModule().getLastAction();
				final String lastUrl = lastAction!=null ? lastAction.url : 
					ServiceManager.getInstance().getConfigModule().getConfig().getModule().getUrl();
	
				SplashTimeoutListener listener = new SplashTimeoutListener(this);
	
				ServiceManager.getInstance().getFeedModule().getFeedRepository().fetchFeed(lastUrl, listener);
	
				final Thread waitThread = new SplashWaitThread(this, maxSplashMs, listener);
				// As a daemon, the wait thread does not keep the process alive on its own.
				waitThread.setDaemon(true);
				waitThread.start();
			}
			else
			{
				openNextScreen();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			// Even after a failure the user leaves the splash rather than staying on an empty
			// window.
			openNextScreen();
		}
	}	

	final void openNextScreen() {
		TrackerModule.getTracker().log("Splash screen going to main...");

		// Login comes first when enabled, and the login URL is passed under the
		// "com.cyvotia.app528034.UiExtra.URL" key.
		if(ServiceManager.getInstance().getConfigModule().getConfig().getLoginEnabled()) {
			String loginUrl = ServiceManager.getInstance().getConfigModule().getConfig().getLoginUrl();

			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("com.cyvotia.app528034.UiExtra.URL", loginUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			// The NO_ANIMATION flag and this call together suppress both the enter and exit
			// animations.
			overridePendingTransition(0, 0);
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
			overridePendingTransition(0,0);
		}
	}
	
	@Override
	protected final void handleMessage(Message msg) {
		if(msg.what == 10001) {
			try {
				dataLoaded = true;

				int minSplashMs = ServiceManager.getInstance().getConfigModule().getConfigStore().getIntProperty("splash.min.ms", 3000);
				long duration = System.currentTimeMillis() - startTimeMillis;

				// The splash is padded out to the minimum time. For example, with a minimum of
				// 3000 ms and data after 1200 ms, this sleeps 1800 ms, while data after 4000 ms
				// causes no sleep.
				if (duration < minSplashMs) {
					try {
						// sleep the remaining time left below the min
						Thread.sleep(minSplashMs - duration);
					} catch (InterruptedException e) {
						//Don't care about these, the duration is best effort..
					}
				}
			}
			catch(Exception e) {
				ErrorReporter.report(e);
			}
			finally {
				// The finally block opens the next screen even if reading the config or sleeping
				// fails.
				openNextScreen();
			}
		}
	}
}
