/*
 * Reads QR codes from the camera preview and closes the screen with a result describing the
 * recognised code. onResume registers a one-shot pre-draw listener. On first draw, it measures the
 * frame, asks CameraManager for a camera and adds a CameraPreview wired to the frame, autofocus
 * and error callbacks. Each preview frame is decoded with a QRCodeReader. The first accepted link
 * clears the shared previewing flag and calls closeWithResult with key-value Savables. The
 * previewing flag also stops the one-second autofocus loop. onPause unregisters the listener,
 * deactivates the camera and removes the preview view.
 */
package com.brinodex.sync.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.view.CameraPreview;
import com.brinodex.sync.utils.CameraManager;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.SyncLink;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CameraScanFragment extends BaseLinkingFragment {

  public static final String TAG = "BTSync-CameraShareActivity";

  /**
   * Result keys passed to closeWithResult. LINK carries a web link, SECRET_KEY, SECRET_DEVICE_NAME
   * and SECRET_FOLDER_NAME carry a parsed typeless link, and LINK_TO_MASTER carries a typed link.
   * ENTER_SECRET_KEY signals manual key entry.
   */
  public static final String LINK = "link";
  public static final String SECRET_KEY = "secret";
  public static final String SECRET_DEVICE_NAME = "device_name";
  public static final String SECRET_FOLDER_NAME = "folder_name";
  public static final String PARAM_CHECK_CAMERA = "check_camera";
  public static final String PARAM_HAS_CAMERA = "has_camera";
  public static final String ENTER_SECRET_KEY = "enter_secret";
  public static final String LINK_TO_MASTER = "link_to_master";
  public static final String PARAM_FIRST_TIME = "first_time";
  public static final String SCAN_WHAT_KEY = "what";

  private String secret = null;
  private String deviceName = "unknown";

  /**
   * Gate for frame decoding and autofocus. It is cleared on the first accepted code so queued
   * frames send no second result, and set again when a camera is delivered.
   */
  private boolean previewing = true;

  /**
   * Stays -1 until the first pre-draw measures the preview frame.
   */
  private int previewLayoutHeight = -1;

  FrameLayout preview;
  TextView txCameraError;
  private TextView tvHelp;
  private CameraPreview mPreview;

  private CameraManager cameraManager = CameraManager.getInstance();

  /**
   * Focuses only while previewing. Camera exceptions are logged and not rethrown.
   */
  private Runnable doAutoFocus = new Runnable() {
    @Override
    public void run() {
      if (previewing) {
        try {
          cameraManager.autoFocus(autoFocusCB);
        } catch (Exception e) {
          Log.w(TAG, e.toString());
        }
      }
    }
  };

  private Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
    // Decodes one frame; returns null when no QR code is found
    private Result decode(byte[] data, int width, int height, boolean is_mirrored) {
      Result rawResult = null;
      // Uses the whole frame as the crop, with no offset. The last argument flips the image
      // horizontally when true.
      PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, is_mirrored);

      if (source != null) {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
          // "Not found" and other ReaderExceptions leave the result null. The reset clears reader
          // state so every frame starts fresh.
          rawResult = multiFormatReader.decode(bitmap);
        } catch (ReaderException re) {
          // continue
        } finally {
          multiFormatReader.reset();
        }
      }

      return rawResult;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

      if (previewing) {
        Camera.Parameters parameters;
        try {
          // getParameters can throw once the camera is released; the frame is then dropped.
          parameters = camera.getParameters();
        } catch (RuntimeException rex) {
          return;
        }
        Camera.Size size = parameters.getPreviewSize();

        Result rawresult;
        try {
          rawresult = decode(data, size.width, size.height, false);
        } catch (Exception ex) {
          return;
        }
        // has no result
        if (rawresult == null) {
          // Only the front camera gets a second, horizontally flipped attempt. On a back camera, a
          // frame with no code is simply skipped.
          if (!cameraManager.isFrontCamera()) {
            return;
          }
          try {
            rawresult = decode(data, size.width, size.height, true);
            if (rawresult == null) {
              return;
            }
          } catch (Exception ex) {
            return;
          }
        }
        if (rawresult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
          final String symbol = rawresult.getText();

          SyncLink syncLink;
          try {
            // Unparsable text gives null or throws; either way the frame is dropped and scanning
            // goes on.
            syncLink = SyncLink.parceString(symbol);

            if (syncLink == null) {
              return;
            }
          } catch (Throwable t) {
            return;
          }

          Log.d(TAG, "scan link: " + symbol);
          // Cases are checked in order. A typed sync link returns the raw text under
          // LINK_TO_MASTER. A typeless sync link returns its secret, device name and folder name.
          // Otherwise, text starting with the fixed web link prefix returns under LINK. A typed
          // link that fails isSyncLink is not checked against the web prefix; scanning just
          // continues.
          if (!TextUtils.isEmpty(syncLink.type)) {
            if (SyncLink.isSyncLink(symbol)) {
              // Cleared before closing so later frames and the autofocus loop stop at once.
              previewing = false;
              SyncStatistics.events().scanQR().success();
              closeWithResult(Activity.RESULT_OK, new Savable<String>(LINK_TO_MASTER, symbol));
            }
          } else if (SyncLink.isSyncLink(symbol)) {
            previewing = false;
            secret = syncLink.secret;
            deviceName = syncLink.deviceName;
            SyncStatistics.events().scanQR().success();

            closeWithResult(Activity.RESULT_OK,
                    new Savable<String>(SECRET_KEY, secret),
                    new Savable<String>(SECRET_DEVICE_NAME, deviceName),
                    new Savable<String>(SECRET_FOLDER_NAME, syncLink.name));
          } else if (symbol.startsWith("https://link.sync.example/")) {
            previewing = false;
            SyncStatistics.events().scanQR().success();

            closeWithResult(Activity.RESULT_OK, new Savable<String>(LINK, symbol));
          }
        }
      }
    }
  };
  private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
    @Override
    public void onError(int error, Camera camera) {
      Log.e(TAG, "camera error: " + error);
      // When the fragment is detached, the error is only logged; otherwise a toast, a failure
      // statistic and a cancelled result follow.
      if (getActivity() != null) {
        AlertManager.showLongToast(getActivity(),"WARNING! Error occured during scanning. Try again.");
        SyncStatistics.events().scanQR().failed(1);
        closeWithResult(Activity.RESULT_CANCELED);
      }

    }
  };

  // Mimic continuous auto-focusing
  private Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
      // Reposts after every focus attempt, successful or not, so this callback and doAutoFocus
      // form a loop. The loop repeats every 1000 ms until previewing is false.
      autoFocusHandler.postDelayed(doAutoFocus, 1000);
    }
  };

  private ViewTreeObserver.OnPreDrawListener onLayoutListener = new ViewTreeObserver.OnPreDrawListener() {
    @Override
    public boolean onPreDraw() {
      // Measured in the pre-draw pass, where the layout has a real height. The listener then
      // removes itself so the camera is requested once per resume.
      previewLayoutHeight = preview.getMeasuredHeight();
      preview.getViewTreeObserver().removeOnPreDrawListener(this);

      cameraManager.getCamera(new CameraManager.CameraCallback() {
        @Override
        public void onCameraLoaded(Camera camera, int cameraId) {
          previewing = true;

          if (camera != null) {

            Activity activity = getActivity();
            // The fragment may have detached while the camera was loading.
            if (activity == null) {
              Log.w(TAG, "[onGlobalLayout#onCameraLoaded] activity is null. return");
              return;
            }
            mPreview = new CameraPreview(activity, camera, cameraId, previewCb, autoFocusCB,
                    errorCallback);
            preview.addView(mPreview);

            ViewGroup.LayoutParams lp = preview.getLayoutParams();
            // Width is height times the camera ratio; for example, a height of 900 with a ratio of
            // 1.5 gives a width of 1350.
            lp.width = (int) (previewLayoutHeight * cameraManager.getRatio());
            Log.d(TAG, String.format("size layout: w: %d   h: %d  r: %f  ", lp.width, previewLayoutHeight, (float) lp.width / (float) previewLayoutHeight));
            preview.setLayoutParams(lp);
            preview.invalidate();
          } else {
            Log.w(TAG, "Camera is null");
            // A null camera leaves no preview and shows the error text instead.
            txCameraError.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onCameraError() {
          // Only when checkCamera() returns true does it fall back. ADD_FOLDER mode closes asking
          // for manual key entry; other modes open the paste-key screen.
          if (checkCamera()) {
            if(getScanWhat() == ScanWhat.ADD_FOLDER) {
              enterKey();
            } else {
              openPasteKeyFragment();
            }
          }
        }
      });

      // Returning true lets the current draw go ahead.
      return true;
    }
  };

  private QRCodeReader multiFormatReader = new QRCodeReader();
  private Handler autoFocusHandler = new Handler();

  public CameraScanFragment() {
    super();

    // Each construction, including re-creation by the framework, records one navigation visit.
    SyncStatistics.navigation().visitActivity(5);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.main, container, false);
    autoFocusHandler = new Handler();

    Log.v(TAG, "onCreateView");

    preview = (FrameLayout) view.findViewById(R.id.cameraPreview);
    txCameraError = (TextView) view.findViewById(R.id.tx_camera_error);
    tvHelp = (TextView) view.findViewById(R.id.tv_help);

    Point screenSize = new Point();
    getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);

    // Passes true when the screen is taller than wide, i.e. portrait.
    cameraManager.activate(screenSize.x < screenSize.y);
    // The help text and the link-device title appear only in LINK mode.
    if(getScanWhat() != ScanWhat.LINK) {
      tvHelp.setVisibility(View.INVISIBLE);
    } else {
      setTitle(R.string.link_device);
    }

    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.scan_menu, menu);
    MenuItem helpItem = menu.findItem(R.id.help);
    MenuItem showQRItem = menu.findItem(R.id.show_qr);
    MenuItem scanQRItem = menu.findItem(R.id.scan_qr);

    MenuItem showKeyItem = menu.findItem(R.id.show_key);
    MenuItem pasteKeyItem = menu.findItem(R.id.paste_key);
    MenuItem enterKeyItem = menu.findItem(R.id.enter_key);

    // Outside ADD_FOLDER, help and enter-key are hidden and paste-key is shown. In ADD_FOLDER,
    // show-key and show-QR are hidden. A first-time run always hides show-key and shows paste-key,
    // and scan-QR is always hidden here.
    if(getScanWhat() != ScanWhat.ADD_FOLDER) {
      helpItem.setVisible(false);
      enterKeyItem.setVisible(false);
      pasteKeyItem.setVisible(true);
    } else {
      showKeyItem.setVisible(false);
      showQRItem.setVisible(false);
    }

    if(isFirstTime()) {
      showKeyItem.setVisible(false);
      pasteKeyItem.setVisible(true);
    }
    scanQRItem.setVisible(false);

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.help:
        new HelpDialog(getActivity()).show();
        break;
      case R.id.enter_key:
        enterKey();
        break;
    }

    // Handled items are still passed to the superclass, and its result is returned in every case.
    return super.onOptionsItemSelected(item);
  }

  private void enterKey() {
    // Closes with RESULT_OK and ENTER_SECRET_KEY set to true instead of a scanned value.
    closeWithResult(Activity.RESULT_OK, new Savable<Boolean>(ENTER_SECRET_KEY, true));
  }

  @Override
  public void onResume() {
    Log.i(TAG, "onResume");
    // Registered on every resume so the camera is requested again after each pause.
    preview.getViewTreeObserver().addOnPreDrawListener(onLayoutListener);

    super.onResume();
  }
  @Override
  public void onStop() {
    Log.d(TAG, "[onStop]");
    super.onStop();
  }

  @Override
  public void onPause() {
    Log.i(TAG, "onPause");
    // The listener is removed first so a pending draw cannot reopen the camera. The camera is then
    // deactivated, the preview view dropped and the surface callback detached.
    preview.getViewTreeObserver().removeOnPreDrawListener(onLayoutListener);
    cameraManager.deactivate();
    preview.removeAllViews();

    if(mPreview != null) {
      mPreview.getHolder().removeCallback(mPreview);
    }

    super.onPause();
  }

  /**
   * Untitled, transparent, cancelable help dialog; its close button dismisses it.
   */
  public class HelpDialog extends Dialog {

    private LinearLayout layout;

    public HelpDialog(Context context) {
      super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.scan_qr_help);
      getWindow().setBackgroundDrawableResource(android.R.color.transparent);

      setCancelable(true);
      ImageButton btClose = (ImageButton) findViewById(R.id.close);
      btClose.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismiss();
        }
      });

      layout = (LinearLayout) findViewById(R.id.content);
      setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          // Forces a redraw of the content once the window is on screen.
          layout.postInvalidate();
        }
      });
    }
  }
  @Override
  public boolean isNavigationDrawerEnabled() {
    return false;
  }
  /**
   * Mode returned by getScanWhat(); it controls the menu items, the help text and the camera-error
   * fallback.
   */
  public enum ScanWhat {
    ADD_FOLDER,
    LINK
  }
}
