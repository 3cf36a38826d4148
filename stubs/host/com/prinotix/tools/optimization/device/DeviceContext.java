/*
 * Device stand-in: a broadcast's Intent reaches its receivers as a copy made when it is sent, as
 * the device's system server gets it through a Parcel (Robolectric hands the receivers the very
 * Intent the sender keeps, so a list the sender clears after sending arrives cleared).
 */
package com.prinotix.tools.optimization.device;

import android.content.Intent;
import android.os.Parcel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class DeviceContext extends ShadowContextImpl {

  @Implementation
  @Override
  protected void sendBroadcast(Intent intent) {
    Parcel parcel = Parcel.obtain();
    try {
      intent.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      super.sendBroadcast(Intent.CREATOR.createFromParcel(parcel));
    } finally {
      parcel.recycle();
    }
  }
}
