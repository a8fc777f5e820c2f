package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.ui.view.CameraPreview;
import com.brinodex.sync.utils.CameraManager;

/**
 * Puts the preview of the opened camera into the scan screen, sized to the measured height and
 * the camera ratio. Without a camera it falls back to typing a key or to the paste-key screen.
 */
final class PreviewSyncCallback implements CameraManager.CameraCallback
{
	private PreviewLayoutListener listener;

	PreviewSyncCallback(PreviewLayoutListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onCameraLoaded(Camera camera, int cameraId)
	{
		CameraScanFragment fragment = this.listener.fragment;
		CameraScanFragment.setScanning(fragment, true);
		if (camera != null)
		{
			Activity activity = fragment.getActivity();
			if (activity == null)
				return;
			fragment.previewContainer.addView(CameraScanFragment.setCameraPreview(fragment, new CameraPreview(activity, camera, cameraId,
					CameraScanFragment.getPreviewCallback(fragment), CameraScanFragment.getAutoFocusCallback(fragment),
					CameraScanFragment.getErrorCallback(fragment))));
			ViewGroup.LayoutParams params = fragment.previewContainer.getLayoutParams();
			params.width = (int) (CameraScanFragment.getPreviewHeight(fragment) * CameraScanFragment.getOrientationTracker(fragment).getRatio());
			fragment.previewContainer.setLayoutParams(params);
			fragment.previewContainer.invalidate();
		}
		else
		{
			fragment.statusText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onCameraError()
	{
		CameraScanFragment fragment = this.listener.fragment;
		if (fragment.checkCamera)
		{
			if (fragment.what == AppConfig.MANUAL_SECRET)
				CameraScanFragment.triggerSecretDialog(fragment);
			else
				fragment.openStartScreen();
		}
	}
}
