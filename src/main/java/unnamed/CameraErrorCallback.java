/*
 * Handles a camera error by showing a long warning and finishing the scan with RESULT_CANCELED and
 * no arguments.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;

final class CameraErrorCallback implements Camera.ErrorCallback
{
	private CameraScanFragment fragment;

	CameraErrorCallback(CameraScanFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onError(int error, Camera camera)
	{
		String TAG9 = CameraScanFragment.TAG9;
		// A detached fragment has no activity to show the message or take the result, so nothing
		// is done then.
		if (this.fragment.getActivity() != null)
		{
			Dialogs.showLong(this.fragment.getActivity(), "WARNING! Error occured during scanning. Try again.");
			this.fragment.finishWithArgs(Activity.RESULT_CANCELED, new SerializedPair[0]);
		}
	}
}
