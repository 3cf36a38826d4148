// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdView. It loads nothing: it
// shows a plain placeholder (a grey box with the word "Ad") and, after loadAd, tells its listener
// that the ad loaded. Only the members the app uses.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
   private AdListener adListener;

   public AdView(Context context) {
      this(context, null);
   }

   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setBackgroundColor(Color.LTGRAY);
      TextView placeholder = new TextView(context);
      placeholder.setText("Ad");
      placeholder.setTextColor(Color.DKGRAY);
      placeholder.setGravity(Gravity.CENTER);
      addView(placeholder, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
   }

   public void setAdListener(AdListener listener) {
      this.adListener = listener;
   }

   // Like the SDK, the result arrives later on the main thread, so a listener set just after
   // loadAd still hears it.
   public void loadAd(AdRequest request) {
      post(new Runnable() {
         @Override
         public void run() {
            if (adListener != null) {
               adListener.onAdLoaded();
            }
         }
      });
   }

   public void destroy() {
      adListener = null;
   }
}
