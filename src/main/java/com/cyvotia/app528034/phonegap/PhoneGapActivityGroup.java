/*
 * Runs PhoneGapActivity inside this group with the same extras and shows that activity's window
 * decor view as this group's content.
 */
package com.cyvotia.app528034.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = new Intent(this, PhoneGapActivity.class);

        // The embedded activity receives the extras this group was launched with, such as
        // "section" and "url".
        intent.putExtras(this.getIntent().getExtras());
        
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        Window w = getLocalActivityManager().startActivity("PhoneGapActivity", intent);
        
        View d = w.getDecorView();
        setContentView(d);
    }
}
