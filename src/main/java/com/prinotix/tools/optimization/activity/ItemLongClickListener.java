/*
 * Handles a long press on any menu list item by marking the first item (index 0) as checked,
 * whatever position was pressed.
 */
package com.prinotix.tools.optimization.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private FragmentManagerActivity activity;

	ItemLongClickListener(FragmentManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
                                   long id) {
		activity.menuList.setItemChecked(0, true);
		// Returning true consumes the long click.
		return true;
	}
}
