/*
 * Shows a help layout in a centred wrap-content dialog over this activity and finishes the
 * activity when the dialog is cancelled, through ResidueHelpCancelListener. The view's minimum
 * width comes from the display width before the dialog is shown.
 */
package com.prinotix.tools.optimization.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prinotix.tools.optimization.R;

public class ResidueHelpActivity extends Activity {

  private int screenWidth;
  private View helpView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    helpView = LayoutInflater.from(this).inflate(R.layout.residue_help, null);
    // Minimum width is the display width less 10 pixels, so 720 gives 710.
    helpView.setMinimumWidth(screenWidth - 10);

    AlertDialog helpDialog = new AlertDialog.Builder(this).create();
    try {
      helpDialog.show();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      finish();
    }

    helpDialog.setCancelable(true);

    helpDialog.setOnCancelListener(new ResidueHelpCancelListener(this));

    helpDialog.getWindow().setGravity(Gravity.CENTER);

    helpDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    // The content is placed on the window only after show, once the dialog has installed its own
    // layout, so helpView replaces that layout.
    helpDialog.getWindow().setContentView(helpView);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

}
