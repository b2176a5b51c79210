/*
 * Main screen. onCreate starts the service manager and database module and applies the header
 * style. It wires the sliding drawer's refresh icon to layout, touch, open and close listeners
 * that share one Rect. It adds an ad view when ads are enabled and binds the album grid, the feed
 * list and the sections. It then shows the loading indicator and dispatches to the last history
 * entry or, failing that, the configured default module. Message 10099 updates the slider title,
 * and every other message goes to the feed message module. Lifecycle callbacks forward to the
 * service manager and database module, and refreshFeed reloads the current URL.
 */
package com.cyvotia.app528034.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.config.AppConfig;
import com.cyvotia.app528034.config.ModuleInfo;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.history.HistoryEntry;
import com.cyvotia.app528034.feed.FeedLoader;
import com.cyvotia.app528034.feed.callback.FeedLoadCallback;
import com.cyvotia.app528034.feed.listener.FeedItemClickListener;
import com.cyvotia.app528034.gallery.albums.AlbumItemClickListener;
import com.cyvotia.app528034.modules.ContentFlipper;
import com.cyvotia.app528034.modules.NavigationModule;
import com.cyvotia.app528034.sections.SectionBinder;
import com.cyvotia.app528034.sections.SectionClickListener;
import com.cyvotia.app528034.util.AirplaneMode;
import com.cyvotia.app528034.util.Dialogs;
import com.cyvotia.app528034.util.Dimens;
import com.cyvotia.app528034.util.StringUtil;
import com.cyvotia.app528034.ui.CustomImageView;

/**
 * Main screen hosting the feeds, the section slider and the ads.
 */
public class MainActivity extends BaseActivity {
	private TextView titleText;

	// Touch area of the refresh icon, grown by 4 pixels on each side.
	static void updateRefreshHitRect(CustomImageView view, Rect rect) {
		// The rect is filled with the screen coordinates of the visible icon, and the negative
		// inset enlarges it. For example, (100,200,140,240) becomes (96,196,144,244).
		view.getGlobalVisibleRect(rect);
		rect.inset(-4, -4);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.main);
			ServiceManager.getInstance().start(this);
			ServiceManager.getInstance().getDatabaseModule().start(this);
			// This replaces the field's raw default of 50 with 50dp converted to pixels for this
			// screen's density.
			minSize = Dimens.dpToPixels(50);

			final AppConfig config = ServiceManager.getInstance().getConfigModule().getConfig();

			config.getHeaderStyle().applyTo(this, config.getDisplayName());

			// ad view
			final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);

			// refresh slider
			final CustomImageView sliderRefreshView = (CustomImageView) findViewById(R.id.slider_refresh);
			final SlidingDrawer sliderDrawer = (SlidingDrawer) findViewById(R.id.slider);

			// One Rect is passed to all four listeners, so each one reads and updates the same hit
			// area.
			final Rect r = new Rect();

			sliderRefreshView.setOnLayoutListener(new MainLayoutListener(this, sliderRefreshView, r));

			sliderDrawer.setOnTouchListener(new RefreshTouchListener(this, r));
			sliderDrawer.setOnDrawerOpenListener(new DrawerOpenListener(this, sliderRefreshView, r));
			sliderDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this, sliderRefreshView, r));

			titleText = (TextView) findViewById(R.id.slider_text);

			// When ads are disabled, adView stays null. SectionClickListener then receives null,
			// and onDestroy and refreshFeed check for it.
			if (ServiceManager.getInstance().getAdManager().isAdsEnabled()) {
				adView = ServiceManager.getInstance().getAdManager().createAdView(this, adLayout);
				final AdLayoutListener onLayoutListener = new AdLayoutListener(this, adLayout);
				ServiceManager.getInstance().getAdManager().loadAd(adView, onLayoutListener);
			}

			((GridView) findViewById(R.id.albumview)).setOnItemClickListener(new AlbumItemClickListener(this));
			((ListView) findViewById(R.id.feedview)).setOnItemClickListener(new FeedItemClickListener(this));
			SectionBinder.bindSections(this, new SectionClickListener(this, adView));

			showLoadingIndicator();
			// The last visited entry wins. Otherwise the config's default module is opened, with
			// its view id looked up from its type name.
			if (ServiceManager.getInstance().getNavigationModule().getLastAction() != null) {
				final NavigationModule loc = ServiceManager.getInstance().getNavigationModule();
				final HistoryEntry lastAction = ServiceManager.getInstance().getNavigationModule().getLastAction();

				loc.dispatch(this, lastAction.url, lastAction.title, lastAction.viewId);
			} else {
				final ModuleInfo info = ServiceManager.getInstance().getConfigModule().getConfig().getModule();
				int viewId = ContentFlipper.idForName(info.getType());
				ServiceManager.getInstance().getNavigationModule().dispatch(this, info.getUrl(), info.getName(), viewId);
			}

		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {
		if (msg.what == 10099) {
			final String title = msg.getData().getString("text");

			// An empty or missing "text" leaves the current title unchanged.
			if (!StringUtil.isEmpty(title)) {
				titleText.setText(title);
			}
		} else {
			ServiceManager.getInstance().getFeedMessageModule().handleMessage(this, msg);
		}
	}

	protected void onDestroy() {
		try {
			// Teardown runs in the reverse order of startup. The ad view is then detached from its
			// parent and, if it is a WebView, destroyed.
			ServiceManager.getInstance().getDatabaseModule().stop(this);
			ServiceManager.getInstance().stop(this);

			if (adView != null) {
				ViewGroup vg = (ViewGroup) adView.getParent();
				if (vg != null) {
					vg.removeView(adView);

					if (adView instanceof WebView) {
						((WebView) adView).destroy();
					}
				}
				adView = null;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onDestroy();
	}

	protected void onPause() {
		try {
			// Each lifecycle hook catches and reports exceptions, so the super call that Android
			// requires still runs.
			ServiceManager.getInstance().onPause(this);
			ServiceManager.getInstance().getDatabaseModule().onPause(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onPause();
	}

	protected void onResume() {
		try {
			ServiceManager.getInstance().onResume(this);
			ServiceManager.getInstance().getDatabaseModule().onResume(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onResume();
	}

	protected void onStart() {
		try {
			ServiceManager.getInstance().onStart(this);
			ServiceManager.getInstance().getDatabaseModule().onStart(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStart();
	}

	protected void onStop() {
		try {
			ServiceManager.getInstance().onStop(this);
			ServiceManager.getInstance().getDatabaseModule().onStop(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// Make sure we close the drawer if it's open.
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
		if (drawer != null && drawer.isOpened()) {
			drawer.animateClose();
		}

		// Closing the drawer does not consume the back press. The navigation module may still
		// handle it, and the activity falls back to the default back behaviour only when
		// dispatchPending returns false.
		if (!ServiceManager.getInstance().getNavigationModule().dispatchPending(this)) {
			super.onBackPressed();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.context_menu, menu);
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// The requested animations are ignored, so every transition from this activity is instant.
		super.overridePendingTransition(0, 0);
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unknown items return false without calling super.
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.mnu_sections:
			SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
			if (drawer != null) {
				drawer.animateOpen();
			}
			handled = true;
			break;
		case R.id.mnu_refresh:
			refreshFeed();
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	final void refreshFeed() {
		// Without a connection, only an error dialog is shown and nothing reloads.
		if (AirplaneMode.isConnected(this)) {
			showLoadingIndicator();
			String lastUrl = "";
			String lastTitle = "";

			if (ServiceManager.getInstance().getNavigationModule().getLastAction() != null) {
				lastUrl = ServiceManager.getInstance().getNavigationModule().getLastAction().url;
				lastTitle = ServiceManager.getInstance().getNavigationModule().getLastAction().title;
			} else {
				final ModuleInfo info = ServiceManager.getInstance().getConfigModule().getConfig().getModule();

				lastUrl = info.getUrl();
				lastTitle = info.getName();
			}

			// The module is looked up by URL to decide the target view. Type "album" loads into
			// the album grid with codes 10003/10007, and any other type loads into the feed list
			// with 10001/10007.
			final ModuleInfo info = (ModuleInfo) ServiceManager.getInstance().getConfigModule().getConfig().getModules().get(lastUrl);
			FeedLoadCallback cb;
			if (info.getType().equals("album")) {
				cb = new FeedLoadCallback(this, lastUrl, lastTitle, R.id.albumview, 10003,
						10007, false);
			} else {
				cb = new FeedLoadCallback(this, lastUrl, lastTitle, R.id.feedview,
						10001, 10007, false);
			}

			FeedLoader.getInstance().fetchFeed(this, lastUrl, cb);
			// If there is a valid ad view, lets request a new ad
			if (adView != null) {
				ServiceManager.getInstance().getAdManager().loadAd(adView, null);
			}
		} else {
			Dialogs.showErrorDialog(this, "No Internet Connection");
		}

	}

	private final void showLoadingIndicator() {
		final View mainIndicator = findViewById(R.id.slider_refresh);
		final View progressIndicator = findViewById(R.id.slider_progress);

		// GONE rather than INVISIBLE, so the refresh icon also gives up its layout space while
		// loading.
		progressIndicator.setVisibility(View.VISIBLE);
		mainIndicator.setVisibility(View.GONE);
	}

	/**
	 * Null when ads are disabled, and cleared again in onDestroy.
	 */
	View adView;
	int minSize = 50;
}
