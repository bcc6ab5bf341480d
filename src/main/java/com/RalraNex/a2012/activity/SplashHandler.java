/*
 * Handler bound to a SplashApplica2 that, for any message, shows the activity's first ViewFlipper
 * child.
 */
package com.RalraNex.a2012.activity;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
	
	final SplashApplica2 activity;
   
   SplashHandler(SplashApplica2 activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg) {
	   activity.viewFlipper.setDisplayedChild(0);

   }  
}
