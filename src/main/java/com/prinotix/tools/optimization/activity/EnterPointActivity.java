/*
 * An introduction screen that hands clicks on its download area to MarketLinkClickListener. It
 * also registers ForceExitReceiver for one named broadcast action, from onCreate until onDestroy.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prinotix.tools.optimization.R;

public class EnterPointActivity extends Activity implements View.OnClickListener {
  private LinearLayout downloadLayout;

  /**
   * Package-private so other classes in this package can call it; it shows the no_market string as
   * a short toast.
   */
  void showNoMarketToast() {
    Toast.makeText(this, R.string.no_market, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onClick(View v) {
    v.getId();
  }

  private ForceExitReceiver shutdownReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.enter_introduce);
    downloadLayout = findViewById(R.id.download_fmail);
    downloadLayout.setOnClickListener(new MarketLinkClickListener(this));
    shutdownReceiver = new ForceExitReceiver(this);
    IntentFilter shutdownFilter = new IntentFilter();
    shutdownFilter
        .addAction("force_kill_forecommendActivity_destory");
    // The receiver is registered here and unregistered in onDestroy, so it lives exactly as long
    // as the activity; unregistering a receiver that was never registered throws, so these two
    // calls must stay paired.
    registerReceiver(shutdownReceiver, shutdownFilter);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(shutdownReceiver);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

}
