/*
 * Displays a folder's secret keys and lets the user choose full access or read-only, copy the
 * chosen key, email it, or show it as a QR code. onCreate reads the keys and the folder path from
 * intent extras, wires the buttons, and stores the QR payload in the intent under ENCODE_DATA.
 * Drawing the QR waits for layout: the firstLayout flag is raised in onResume, on configuration
 * change and on radio clicks, and lets showQr measure the image view and start one encoding, whose
 * result comes back through the Handler. The layout listener is added in onResume and removed in
 * onPause.
 */
package com.brinodex.sync.ui.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Utils;
import com.google.zxing.client.android.FinishListener;
import com.google.zxing.client.android.encode.QRCodeEncoder;

import java.io.File;

/**
 * This class shows the secret keys of a folder
 * It also makes a qr image to make it easier to share the secret keys
 */
public final class ShareActivity extends SherlockActivity {
	/**
	 * The simple class name serves both as the log tag and as the key for SyncController calls.
	 */
	private static final String TAG = ShareActivity.class.getSimpleName();

	/** Flag for layout */
	private boolean firstLayout;

	/** Helper to handle and encode Qrs */
	private QRCodeEncoder qrCodeEncoder;

	/*** Keys for secret and name */
	public static final String SECRET_KEY = "Secret";
	public static final String READONLY_SECRET_KEY = "ReadOnlySecret";
	/**
	 * NAME_KEY carries the full folder path; onCreate takes the displayed name from its last
	 * segment.
	 */
	public static final String NAME_KEY = "Name";

	/** Deals with orientation change. */
	private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// The global layout callback can fire many times, but showQr only does work while
			// firstLayout is true.
			Log.d(TAG, "onGlobalLayout");
			showQr();
		}
	};

	/** Secret keys */
	private String secret;
	/**
	 * Either key may be null; onCreate then disables the matching radio button.
	 */
	private String readOnlySecret;

	/** Name of folder, also used for qr */
	private String syncFolderName;
	/**
	 * Kept whole so the email handler can take the folder name from it again.
	 */
	private String syncFolderPath;

	/** Image view displaying the qr code */
	ImageView qrImage;

	private SyncController syncController;

	/** Handles the result from encoding and shows the Qr image when succeeded */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			Log.d(TAG, "handleMessage");
			// Messages come from the encoder started in showQr. On failure it shows a dialog and
			// drops the encoder; on success it places the bitmap in the QR image view.
			switch (message.what) {
				case R.id.encode_failed:
					Log.d(TAG, "encode_failed");
					showErrorMessage("Barcode encoding failed.");
					qrCodeEncoder = null;
					break;

				case R.id.encode_succeeded:
					Log.d(TAG, "encode_succeeded");
					Bitmap image = (Bitmap) message.obj;
					ImageView img_qr = (ImageView) findViewById(R.id.qrcode);
					img_qr.setImageBitmap(image);
					break;
			}
		}
	};

	/** Method to show the Qr code */
	private void showQr() {
		// Starts at most one encode each time the flag is raised. It returns early without
		// clearing the flag when there is no ENCODE_DATA; otherwise it clears the flag after the
		// request, even if the encoder rejected the intent.
		if (firstLayout) {
			Log.d(TAG, "showQr");
			if (getIntent().getStringExtra("ENCODE_DATA") == null) // no qr
				// to
				// show
				return;

			// reference to the imageview of Qr
			View layout = findViewById(R.id.qrcode);
			int width = layout.getWidth();
			// The barcode size is seven eighths of the view's current width. For example, a 320 px
			// wide view gives 320*7/8 = 280 px, and integer division rounds down.
			int smallerDimension = width * 7 / 8;

			Intent intent = getIntent();
			try {
				// The encoder is built from the activity's intent, which carries the payload set
				// under ENCODE_DATA in onCreate or by the radio listener.
				qrCodeEncoder = new QRCodeEncoder(this, intent);
				qrCodeEncoder.requestBarcode(handler, smallerDimension);
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "Couldn't encode this");
			}
			firstLayout = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Raising the flag makes the next layout pass redraw the QR at the new width.
		firstLayout = true;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		SyncStatistics.navigation().visitActivity(13);

		// extract keys and path from intent
		secret = getIntent().getStringExtra(SECRET_KEY);
		readOnlySecret = getIntent().getStringExtra(READONLY_SECRET_KEY);
		syncFolderPath = getIntent().getStringExtra(NAME_KEY);
		// Only the last path segment is shown, so a path a/b/Photos gives Photos.
		syncFolderName = new File(syncFolderPath).getName();
		setContentView(R.layout.share_folder);

		// Any screen size below large is locked to portrait.
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				!= Configuration.SCREENLAYOUT_SIZE_LARGE &&
				(this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
						!=  Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		qrImage = (ImageView) findViewById(R.id.qrcode);
		// radio listener for full and read only
		final RadioButton fullRadio = (RadioButton) findViewById(R.id.full);
		final RadioButton roRadio = (RadioButton) findViewById(R.id.ro);

		Button copyButton = (Button) findViewById(R.id.copy);
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// Copies the key that matches the checked radio: the full key when full is
				// checked, the read-only key otherwise.
				clipboard.setText(fullRadio.isChecked() ? secret : readOnlySecret);
				AlertManager.showLongToast(getApplicationContext(), R.string.secret_key_is_copied_to_clipboard);
			}
		});

		Button emailButton = (Button) findViewById(R.id.send);
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/html");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { Utils.getUserEmail() });
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_title));
				String str = getString(R.string.share_folder_email_text);
				String dirName = new File(syncFolderPath).getName();
				boolean write = fullRadio.isChecked();
				String permanentText = write ? getString(R.string.full_access_lower) : getString(R.string.read_only_lower);
				// share_folder_email_text is formatted with three arguments in this order: the
				// folder name, the access-level word, and the key for that level. The result is
				// then parsed as HTML.
				i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(String.format(str, dirName, permanentText, write ? secret : readOnlySecret)));
				// Open an actual activity now to send email
				try {
					startActivity(Intent.createChooser(i, getString(R.string.tx_email)));
				} catch (ActivityNotFoundException e) {
					// If no app can handle the send intent, a toast is shown instead of letting
					// the exception escape.
					AlertManager.showLongToast(getApplicationContext(), R.string.there_are_no_email_clients_installed);
				}
			}
		});

		// enable / disable buttons appropriately
		if (secret == null) {
			// With no full key, only read-only can be offered, so it is preselected; each radio
			// gets the click listener only when its key exists.
			fullRadio.setEnabled(false);
			roRadio.setChecked(true);
		} else
			fullRadio.setOnClickListener(radioClickListener);
		if (readOnlySecret == null)
			roRadio.setEnabled(false);
		else
			roRadio.setOnClickListener(radioClickListener);

		// put the correct info for the qr code
		if (secret != null)
			getIntent().putExtra("ENCODE_DATA", Utils.getQrText(secret, syncFolderName));
		else if (readOnlySecret != null)
			getIntent().putExtra("ENCODE_DATA", Utils.getQrText(readOnlySecret, syncFolderName));

		syncController = SyncController.getInstance();

		// make sure the screen stays on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/** The listener for the radio button clicks */
	View.OnClickListener radioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Switches the QR payload to the chosen key, then raises firstLayout and calls showQr
			// directly, because changing the radio does not need a new layout pass.
			switch (v.getId()) {
				case R.id.full:
					getIntent().putExtra("ENCODE_DATA", Utils.getQrText(secret, syncFolderName));
					break;
				case R.id.ro:
					getIntent().putExtra("ENCODE_DATA", Utils.getQrText(readOnlySecret, syncFolderName));
					break;
			}
			firstLayout = true;
			showQr();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only sets the subtitle; no items are inflated, and returning true still lets the menu
		// show.
		getSupportActionBar().setSubtitle(R.string.share_folder);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items other than home are reported as handled without reaching super.
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	/**
	 * Shows an error message for when there is a problem.
	 *
	 * @param message The error message.
	 */
	private void showErrorMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		// Both the positive button and cancelling the dialog go through FinishListener for this
		// activity.
		builder.setPositiveButton(R.string.bt_positive, new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	@Override
	protected void onStart() {
		Log.i(TAG, "onStart");
		syncController.bind(TAG);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		View layout = findViewById(R.id.qrcode);
		// Added on each resume and removed in each pause, so at most one registration is active.
		// Raising firstLayout makes the first layout after resuming draw the QR.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		firstLayout = true;
		syncController.activate(TAG);
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// make sure to remove the layout listener if it isn't already
		View layout = findViewById(R.id.qrcode);
		// Below API 16 only the older removeGlobalOnLayoutListener exists; newer releases use
		// removeOnGlobalLayoutListener.
		if (Build.VERSION.SDK_INT < 16)
			layout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		else
			layout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		syncController.deactivate(TAG);
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		syncController.unbind(TAG);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Dropped only after onStop has unbound the controller.
		syncController = null;
		super.onDestroy();
	}
}
