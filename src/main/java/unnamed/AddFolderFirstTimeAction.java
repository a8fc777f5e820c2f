/*
 * Shows the cellular data alert only the first time this action runs, using a stored flag that
 * defaults to true. Choosing the positive option turns cellular data use off.
 */
package unnamed;

import android.support.v7.app.AppCompatActivity;

final class AddFolderFirstTimeAction extends ActivityAction
{
	@Override
	public final void perform(AppCompatActivity activity)
	{
		boolean firstTime = AppSettings.getBoolean("add_folder_first_time", true);
		// The flag is cleared before the check, so every later call reads false and shows nothing.
		AppSettings.putBoolean("add_folder_first_time", false);
		if(firstTime)
		{
			CustomAlertBuilder builder = new CustomAlertBuilder(activity);
			builder.setTitleRes(R.string.cellularDataAlertTitle);
			builder.setMessageRes(R.string.cellularDataMessage);
			builder.setPositiveButton(R.string.cellularDataOptOutOption, new CellularDataOptOutListener());
			builder.setNegativeButton(R.string.cellularDataKeepOption, null);
			builder.show();
		}
	}
}
