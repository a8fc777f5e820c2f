/*
 * Opens the add-folder dialog in create mode by setting key_is_create to true in its arguments. It
 * is added under the tag create.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public final class CreateFolderAction extends ActivityAction
{
	@Override
	public final void perform(AppCompatActivity activity)
	{
		DialogFragment fragment = new AddFolderDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_is_create", true);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.add(fragment, "create");
		// Lets the commit go through even after the activity has saved its state.
		transaction.commitAllowingStateLoss();
	}
}
