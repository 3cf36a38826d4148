/*
 * Carries a row's layout; the sectioned adapter stores one as the kill button's app_label tag.
 */
package com.prinotix.tools.optimization.activity;

import android.widget.LinearLayout;

final class ItemHolder {
	LinearLayout layout;
}
