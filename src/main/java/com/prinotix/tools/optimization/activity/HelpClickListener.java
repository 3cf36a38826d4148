package com.prinotix.tools.optimization.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.prinotix.tools.optimization.R;

final class HelpClickListener implements DialogInterface.OnClickListener {
	private PayIntroduceActivity activity;
	HelpClickListener(PayIntroduceActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The help URL string passes through replaceLanguageAndRegion before parsing. The viewer starts as a new
		// task.
		Uri uri = Uri.parse(activity.replaceLanguageAndRegion(activity
				.getString(R.string.help_url)));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
