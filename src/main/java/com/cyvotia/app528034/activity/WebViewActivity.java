/*
 * Builds the entry screen. onCreate reads the extras, looks the entry up in the feed repository
 * and renders it as escaped HTML through toHtml. The custom link schemes are routed to playAudio,
 * to the video and map screens, or to an outside app. The AudioController is bound again on each
 * audio tap and unbound in onDestroy, where the ad view is also detached. Ads are created and
 * loaded only when the ad module has them enabled.
 */
package com.cyvotia.app528034.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.errors.ErrorReporter;
import com.cyvotia.app528034.feed.components.Entity;
import com.cyvotia.app528034.media.audio.AudioController;
import com.cyvotia.app528034.media.audio.AudioListener;
import com.cyvotia.app528034.modules.AdModule;
import com.cyvotia.app528034.social.SocializeActionBar;
import com.cyvotia.app528034.util.DateFormats;
import com.cyvotia.app528034.util.StringUtil;
import com.cyvotia.app528034.web.ExternalLinkHelper;
import com.cyvotia.app528034.web.UrlClickListener;
import com.cyvotia.app528034.web.UrlRoutingWebViewClient;

/**
 * The entry screen. Shows the stored entry named by the "url" (feed) and "entry_url" extras as
 * plain HTML, with a link for each medium it has: playaudio:// plays the audio through the audio
 * service, playvideo:// opens the video player, showmap:// opens the map; any other link opens in
 * an outside app.
 */
public class WebViewActivity extends BaseActivity {

	/** Read by WebLayoutListener once an ad has loaded. */
	View adView;
	/**
	 * One controller serves the screen's whole lifetime: playAudio binds it again on each tap and
	 * onDestroy unbinds it.
	 */
	private final AudioController audioController = new AudioController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		final String feedUrl = extras.getString("url");
		final String entryUrl = extras.getString("entry_url");
		final String caption = extras.getString("caption");

		setContentView(SocializeActionBar.showSocialActionBar(this, R.layout.web_view_activity, feedUrl, entryUrl, caption));

		// Null when the entry is not stored: then only the caption shows.
		final Entity entry = ServiceManager.getInstance().getFeedModule().getFeedRepository().findEntity(feedUrl, entryUrl);

		final WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new UrlRoutingWebViewClient(new UrlClickListener() {
			@Override
			public void onClick(String url) {
				// entry is non-null here, because toHtml writes the media links only for a stored
				// entry; no scheme link can be clicked without one.
				playAudio(feedUrl, entry);
			}
		}, new UrlClickListener() {
			@Override
			public void onClick(String url) {
				Intent intent = new Intent(WebViewActivity.this, VideoViewActivityNew.class);
				intent.putExtra("url", entry.getPlayableVideoUrl());
				startActivity(intent);
			}
		}, new UrlClickListener() {
			@Override
			public void onClick(String url) {
				// MapViewActivity reads both coordinates as decimal-degree strings.
				Intent intent = new Intent(WebViewActivity.this, MapViewActivity.class);
				intent.putExtra("lat", entry.getGeoPointLat());
				intent.putExtra("long", entry.getGeoPointLong());
				intent.putExtra("caption", entry.getTitle());
				startActivity(intent);
			}
		}, new UrlClickListener() {
			@Override
			public void onClick(String url) {
				ExternalLinkHelper.openExternalLink(WebViewActivity.this, url);
			}
		}));
		// With a null base URL the page loads with about:blank as its base. Its only links are the
		// ones toHtml writes, and each click goes through the routing client.
		webView.loadDataWithBaseURL(null, toHtml(entry, caption), "text/html", "UTF-8", null);

		// Ads as on the main screen: the container shows once an ad has loaded.
		final AdModule ads = ServiceManager.getInstance().getAdManager();
		// With ads off, adView stays null and onDestroy skips its cleanup.
		if (ads.isAdsEnabled()) {
			final LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad);
			adView = ads.createAdView(this, adLayout);
			ads.loadAd(adView, new WebLayoutListener(this, adLayout));
		}
	}

	/**
	 * Title, author, date and summary, then one link per medium the entry has.
	 */
	static String toHtml(Entity entry, String caption) {
		// Every text taken from the entry goes through encode, so markup in a title or summary
		// shows as text and cannot add links that the router would follow.
		final StringBuilder html = new StringBuilder("<html><body>");
		// Without a stored entry only the caption extra is shown, and no media links are written.
		if (entry == null) {
			html.append("<h3>").append(encode(caption)).append("</h3>");
		} else {
			html.append("<h3>").append(encode(entry.getTitle())).append("</h3>");
			// The author, date and media lines are each written only when the entry has a value
			// for them.
			if (!StringUtil.isNullLiteralOrBlank(entry.getAuthorName())) {
				html.append("<p><b>").append(encode(entry.getAuthorName())).append("</b></p>");
			}
			if (entry.getPubdate() != null) {
				html.append("<p><i>").append(encode(DateFormats.dateTimeFormat.format(entry.getPubdate()))).append("</i></p>");
			}
			html.append("<p>").append(encode(entry.getSummary())).append("</p>");
			if (!StringUtil.isNullLiteralOrBlank(entry.getPlayableAudioUrl())) {
				html.append("<p><a href=\"playaudio://entry\">Play audio</a></p>");
			}
			if (!StringUtil.isNullLiteralOrBlank(entry.getPlayableVideoUrl())) {
				html.append("<p><a href=\"playvideo://entry\">Play video</a></p>");
			}
			// The map link depends on the latitude alone; the longitude is passed to the map
			// screen as it is.
			if (!StringUtil.isNullLiteralOrBlank(entry.getGeoPointLat())) {
				html.append("<p><a href=\"showmap://entry\">Show map</a></p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	private static String encode(String text) {
		// Null becomes an empty string, so a missing title gives an empty heading instead of the
		// text "null".
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	/**
	 * Starts the audio service on the entry's audio. Once bound the player is prepared, and it
	 * plays as soon as it is ready. A second tap binds again, which prepares and plays anew.
	 */
	final void playAudio(String feedUrl, Entity entry) {
		// The earlier binding is dropped before binding again, so a second tap starts from a fresh
		// binding.
		audioController.unbindFromService();
		audioController.start(this, feedUrl, entry.getTitle(), entry.getUrl(), entry.getPlayableAudioUrl(), new AudioListener() {
			@Override
			public void onResumed() {
				// onResumed comes once the service is bound; preparing here starts the chain that
				// ends in onPrepared.
				audioController.prepare();
			}

			@Override
			public void onPrepared() {
				// Playback starts as soon as the player is ready, with no further tap.
				audioController.play();
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onPaused() {
			}

			@Override
			public void onCompletion() {
			}

			@Override
			public void onProgress(float percent) {
			}

			@Override
			public void onBufferUpdate(float percent) {
			}

			@Override
			public void onError(String msg) {
			}

			@Override
			public void onSeekComplete() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Failures in the cleanup are reported and swallowed, so super.onDestroy always runs.
		try {
			// The service keeps playing after the screen is gone; only the binding is dropped.
			audioController.unbindFromService();

			// The ad view is detached and, if it is a WebView, destroyed.
			if (adView != null) {
				ViewGroup vg = (ViewGroup) adView.getParent();
				if (vg != null) {
					vg.removeView(adView);
					if (adView instanceof WebView) {
						((WebView) adView).destroy();
					}
				}
				// Cleared even when the view had no parent, so the activity holds no reference to
				// the ad view once it is destroyed.
				adView = null;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onDestroy();
	}
}
