/*
 * Whatever the focus outcome, posts the fragment's retryScan to run one second later, which keeps
 * the autofocus loop going.
 */
package unnamed;

import android.hardware.Camera;

final class CameraAutoFocusCallback implements Camera.AutoFocusCallback
{
	private CameraScanFragment fragment;

	CameraAutoFocusCallback(CameraScanFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera)
	{
		this.fragment.handler.postDelayed(this.fragment.retryScan, 1000L);
	}
}
