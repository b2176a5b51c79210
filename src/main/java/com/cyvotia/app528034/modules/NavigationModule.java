/*
 * Sends each navigation request to a feed or album load, to one of two activities, or to the
 * content flipper, and records most requests on a history stack. dispatch records and performs a
 * request, dispatchPending pops the top entry and replays it without recording it again, and
 * popPendingAction pops without performing. lastAction follows the entry most recently pushed or
 * popped.
 */
package com.cyvotia.app528034.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.activity.BaseActivity;
import com.cyvotia.app528034.feed.FeedLoader;
import com.cyvotia.app528034.history.HistoryEntry;
import com.cyvotia.app528034.history.HistoryStack;
import com.cyvotia.app528034.messagepostage.MessagePostageActivity;
import com.cyvotia.app528034.phonegap.PhoneGapTabActivity;

/**
 * Records navigation actions on a history stack and opens the view that matches each view id.
 */
public final class NavigationModule extends BaseModule {
	/**
	 * Null until start; recording through dispatch needs start to have run.
	 */
	private HistoryStack pendingActions;
	private HistoryEntry lastAction;

    @Override
    protected final boolean onInitialize(Context context) {
        pendingActions = new HistoryStack();
        return true;
    }

    public final boolean dispatchPending(BaseActivity activity) {
    	boolean ret = false;
    	if(pendingActions!=null) {
    		// The replay passes record as false, so the popped entry is not pushed back.
    		HistoryEntry head = pendingActions.pop();
    		if(head!=null) {
    			lastAction = head;
    			performAction(activity, head.url, head.title, head.viewId, false);
    			ret = true;
    		}
    	}
    	
    	return ret;
    }

    /**
     * Pops and updates lastAction without opening any view.
     */
    public final boolean popPendingAction() {
        if(pendingActions!=null) {
            HistoryEntry head = pendingActions.pop();
            if(head!=null) {
                lastAction = head;
                return true;
            }
        }
        return false;
    }
    
    public final void dispatch(BaseActivity activity, String url, String title, int viewId) {
    	performAction(activity, url, title, viewId, true);
    }
    
	/**
	 * record is true only when called through dispatch.
	 */
	private final void performAction(BaseActivity activity, String url, String title, int viewId, boolean record) {
		// -101 opens message postage and -100 opens PhoneGap; neither is recorded
		if(record && viewId!=-101 && viewId!=-100) {
            lastAction = pendingActions.push(url, title, viewId);
    	}
			
		// Cases are R.id values for feeds and albums, the two negative sentinels, and all other
		// ids go to the ContentFlipper.
		switch(viewId) {
			case R.id.feedview:
			    // The record flag is passed on to the feed loader.
			    FeedLoader.getInstance().loadFeed(activity, url, title, record);
			    break;
            case R.id.albumview:
                FeedLoader.loadAlbum(activity, url, title, record);
                break;
			case -101:
				
				Intent messagePostageIntent = new Intent(activity, MessagePostageActivity.class);
			    messagePostageIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
			    messagePostageIntent.putExtra("com.cyvotia.app528034.UiExtra.URL", url);
		        activity.startActivity(messagePostageIntent);
				break;
			case -100:
				Intent phoneGapIntent = new Intent(activity, PhoneGapTabActivity.class);			    
				phoneGapIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); 
				
				Bundle bundle = new Bundle();
				// The title becomes the "section" extra, which PhoneGapTabActivity shows as the
				// slider text.
				bundle.putString("section", title);
				// PhoneGapActivity loads the section's page from "url".
				bundle.putString("url", url);
				phoneGapIntent.putExtras(bundle);
				
				activity.startActivity(phoneGapIntent);
				break;
			default:
			    // Any other id, including an unknown one, goes to the content flipper.
			    ServiceManager.getInstance().getContentFlipper().showView(viewId);
			    break;
		}
	}

	public final HistoryEntry getLastAction() {
		return lastAction;
	}
}
