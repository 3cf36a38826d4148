// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdRequest and its Builder.
// Only the members the app uses; a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {
   private AdRequest() {
   }

   public static final class Builder {
      public Builder() {
      }

      public AdRequest build() {
         return new AdRequest();
      }
   }
}
