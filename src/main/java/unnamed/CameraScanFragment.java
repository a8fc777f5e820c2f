/*
 * Hosts the QR scan screen: a camera preview in previewContainer, a status line and an optional
 * hint about the secret. onResume adds a pre-draw listener that records the container height and
 * then asks the camera manager for the camera. Preview frames go to QrPreviewCallback, and while
 * scanning is true an autofocus loop runs through CameraScanRetry and CameraAutoFocusCallback,
 * posting on handler. A scan result, an error or the manual-secret choice ends the fragment
 * through finishWithArgs, and onPause undoes the listener, tracker and preview set up on resume.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinodex.sync.ui.view.CameraPreview;
import com.brinodex.sync.utils.CameraManager;
import com.brinodex.sync.utils.Utils;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Содержит camera preview и контекcтные подсказки
 */
public class CameraScanFragment extends BaseFragment
{
	/**
	 * Log tag returned by getLogTag.
	 */
	public static final String TAG9 = Utils.getTag("CameraScanFragment");

	private CameraPreview cameraPreview;
	public TextView statusText;
	private TextView secretText;
	public FrameLayout previewContainer;
	/**
	 * Set from the parsed link just before the fragment finishes with a secret result.
	 */
	String secret = null;
	String deviceName = "unknown";
	/**
	 * Shared stop flag: the preview callback and the retry runnable do nothing once it is false.
	 */
	boolean scanning = true;
	/**
	 * Stays -1 until the first pre-draw pass measures the container.
	 */
	int previewHeight = -1;
	private CameraManager orientationTracker = CameraManager.getInstance();
	Runnable retryScan = new CameraScanRetry(this);
	private Camera.PreviewCallback previewCallback = new QrPreviewCallback(this);
	private Camera.ErrorCallback errorCallback = new CameraErrorCallback(this);
	private Camera.AutoFocusCallback autoFocusCallback = new CameraAutoFocusCallback(this);
	private ViewTreeObserver.OnPreDrawListener preDrawListener = new PreviewLayoutListener(this);
	QRCodeReader decoderHints = new QRCodeReader();
	Handler handler = new Handler();

	/**
	 * These static accessors let the helper callback classes read and write this fragment's
	 * private fields; the setters return the value they stored.
	 */
	public static CameraPreview setCameraPreview(CameraScanFragment fragment, CameraPreview cameraPreview)
	{
		fragment.cameraPreview = cameraPreview;
		return cameraPreview;
	}

	public static boolean setScanning(CameraScanFragment fragment, boolean value)
	{
		fragment.scanning = value;
		return value;
	}

	public static Camera.AutoFocusCallback getAutoFocusCallback(CameraScanFragment fragment)
	{
		return fragment.autoFocusCallback;
	}

	public static CameraManager getOrientationTracker(CameraScanFragment fragment)
	{
		return fragment.orientationTracker;
	}

	public static Camera.PreviewCallback getPreviewCallback(CameraScanFragment fragment)
	{
		return fragment.previewCallback;
	}

	public static Camera.ErrorCallback getErrorCallback(CameraScanFragment fragment)
	{
		return fragment.errorCallback;
	}

	public static CameraPreview getCameraPreview(CameraScanFragment fragment)
	{
		return fragment.cameraPreview;
	}

	public static int getPreviewHeight(CameraScanFragment fragment)
	{
		return fragment.previewHeight;
	}

	public static void triggerSecretDialog(CameraScanFragment fragment)
	{
		fragment.showSecretDialog();
	}

	public CameraScanFragment()
	{
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.scan_fragment, container, false);
		// Replaces the Handler made at construction, so retry posts from this view's lifetime go
		// to this instance.
		this.handler = new Handler();
		this.previewContainer = (FrameLayout) view.findViewById(R.id.cameraPreview);
		this.statusText = (TextView) view.findViewById(R.id.scanStatusTextView);
		this.secretText = (TextView) view.findViewById(R.id.sync_secret);
		Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		// The display counts as portrait when it is narrower than tall, e.g. 1080x1920 gives true
		// and 1920x1080 gives false.
		this.orientationTracker.setIsPortrait(size.x < size.y);
		// The hint is shown only in SECRET_HINT mode; otherwise it is INVISIBLE, so it still keeps
		// its place in the layout.
		if (this.what != AppConfig.SECRET_HINT)
			this.secretText.setVisibility(View.INVISIBLE);
		else
			setHint(R.string.scan_hint_sync_secret);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_scan, menu);

		MenuItem help = menu.findItem(R.id.menu_help);
		// BaseFragment handles the menu_master_key_* items: demo_sync_folder shows the QR code,
		// another_os_link scans, invite_friends shows the key and refresh pastes one.
		MenuItem demo_sync_folder = menu.findItem(R.id.menu_master_key_show_qr);
		MenuItem another_os_link = menu.findItem(R.id.menu_master_key_scan);
		MenuItem invite_friends = menu.findItem(R.id.menu_master_key_show);
		MenuItem refresh = menu.findItem(R.id.menu_master_key_paste);
		MenuItem enter_secret = menu.findItem(R.id.menu_enter_secret);
		// Outside MANUAL_SECRET mode, help and manual entry are hidden and paste is shown; in that
		// mode, the show and show-QR items are hidden instead.
		if(this.what != AppConfig.MANUAL_SECRET)
		{
			help.setVisible(false);
			enter_secret.setVisible(false);
			refresh.setVisible(true);
		}
		else
		{
			invite_friends.setVisible(false);
			demo_sync_folder.setVisible(false);
		}
		// On a first run, show is hidden and paste is shown whatever the mode.
		if(this.firstTime)
		{
			invite_friends.setVisible(false);
			refresh.setVisible(true);
		}
		// Scanning a key from this screen is never offered.
		another_os_link.setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.menu_help:
				new ScanHelpDialog(this.getActivity()).show();
				break;
			case R.id.menu_enter_secret:
				showSecretDialog();
			default:
				break;
		}
		// Every item, including the two handled here, is still passed to the base class.
		return super.onOptionsItemSelected(item);
	}

	private void setHint(int resId)
	{
		this.secretText.setText(resId);
	}

	/**
	 * Shows no dialog itself: it finishes the fragment with RESULT_OK and enter_secret set to
	 * true, handing the choice back as a result argument.
	 */
	private void showSecretDialog()
	{
		SerializedPair[] fragmentArgs = new SerializedPair[1];
		fragmentArgs[0] = new SerializedPair("enter_secret", true);
		this.finishWithArgs(Activity.RESULT_OK, fragmentArgs);
	}

	@Override
	public void onResume()
	{
		// The listener fires before the next draw, so the container height is known before the
		// camera is requested; it removes itself after one pass.
		previewContainer.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		// Removed here too in case the pre-draw pass never happened.
		previewContainer.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
		this.orientationTracker.deactivate();
		previewContainer.removeAllViews();
		// The preview stays null until the camera has been set up, so it is checked first.
		if (this.cameraPreview != null)
			this.cameraPreview.getHolder().removeCallback(this.cameraPreview);
		super.onPause();
	}

	@Override
	public final boolean isCloseable()
	{
		return false;
	}

	@Override
	public final String getLogTag()
	{
		return TAG9;
	}
}
