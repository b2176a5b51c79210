/*
 * Shows a one-tab screen whose tab runs PhoneGapActivityGroup with this activity's extras, labels
 * the slider with the "section" extra, and adds an ad when ads are enabled. The ad view is created
 * at once but attached to the ad marker only when AdViewAttacher hears that the ad loaded. Section
 * clicks go to ActivityFinisher, which is given the ad view, possibly null. Destroy detaches and
 * tears down the ad view, and back closes without animation.
 */
package com.cyvotia.app528034.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app528034.R;
import com.cyvotia.app528034.ServiceManager;
import com.cyvotia.app528034.ads.AdListener;
import com.cyvotia.app528034.sections.SectionBinder;

public class PhoneGapTabActivity extends TabActivity {
    
    /**
     * Package-private so AdViewAttacher can read it; stays null when ads are disabled.
     */
    View adView;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Requested before setContentView, because Android needs window features set before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        getWindow().setWindowAnimations(0);
        
        
        //Set Slider Text
        Bundle bundle = getIntent().getExtras();
        String sliderText = bundle.getString("section");
        if (sliderText != null){
            TextView sliderTextView = (TextView)findViewById(R.id.slider_text);
            sliderTextView.setText(sliderText);
        }
        
        //get the host TabHost
        TabHost tabHost = getTabHost();
        
        Intent intent;
        
        // Intent Activity for each tab
        intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
        // The tab's activity group gets the same extras, so the "url" extra reaches
        // PhoneGapActivity.
        intent.putExtras(getIntent().getExtras());
        
        tabHost.addTab(tabHost.newTabSpec("PhoneGapActivityGroup")
                .setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
                .setContent(intent));
        
        // start on first tab
        tabHost.setCurrentTab(0);
        
        
        //Set ads
        LinearLayout adMarker = (LinearLayout)findViewById(R.id.ad_marker);
        
        if (ServiceManager.getInstance().getAdManager().isAdsEnabled()) {
            adView = ServiceManager.getInstance().getAdManager().createAdView(this, adMarker);
            
            AdListener listener = new AdViewAttacher(this, adMarker);
            ServiceManager.getInstance().getAdManager().loadAd(adView, listener);
        }
        
        SectionBinder.bindSections(this, new ActivityFinisher(this, adView));
        
    }
    
    @Override
    protected void onDestroy() {
        if(adView!=null) {
            ViewParent parent = adView.getParent();
            // The parent is null when the ad never loaded, so it was never attached.
            if (parent != null) {
                ((ViewGroup)parent).removeView(adView);
            }
            
            // A WebView ad is destroyed after it is detached, which frees its resources.
            if(adView instanceof WebView) {
                ((WebView)adView).destroy();
            }

            // Cleared so the view is not used again after destroy.
            adView = null;
        }
        
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // Closes without a transition animation, like ActivityFinisher.
        finish();
        
        overridePendingTransition(0, 0);
    }
}
