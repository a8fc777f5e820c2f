/*
 * Shows an alert whose message joins two string resources with a single space, with an OK button
 * that has no listener.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

public final class UpgradeRequestMessage extends ActivityAction
{
	@Override
	public final void perform(AppCompatActivity activity)
	{
		CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(activity);
		customAlertBuilder.setTitleRes(R.string.upgrate_request_title);
		customAlertBuilder.setMessageText(String.format("%s %s", activity.getString(R.string.download_uploaded), activity.getString(R.string.get_btsync_pro)));
		customAlertBuilder.setPositiveButton(R.string.ok, null);
		customAlertBuilder.show();
	}
}
