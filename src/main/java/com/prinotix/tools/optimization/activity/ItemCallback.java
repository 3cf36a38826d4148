/*
 * Contract for filling an item view for a position and giving that position's span size.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;

public abstract interface ItemCallback
{
  public abstract void bindItem(View view, int position);
  
  public abstract int getSpanSize(int position);
}
