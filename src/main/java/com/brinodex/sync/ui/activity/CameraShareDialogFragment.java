/*
 * Hosts the QR scanner inside a dialog and reports the outcome to the host activity as Handler
 * messages rather than an activity result. The inner CameraShareDialog inflates the layout and
 * activates the shared CameraManager for the display orientation. onResume then fetches the
 * handler from MainActivity and waits for the first pre-draw pass, when the preview height is
 * known, to request the camera asynchronously. The CameraPreview is then sized to the camera's
 * ratio. Decoded links are reported as message -1 (success with data), -20 (versioned link), -10
 * (enter button) or -2 (error or dismissal). onPause removes the listener, deactivates the manager
 * and clears the view.
 */
package com.brinodex.sync.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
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
import com.brinodex.sync.utils.SyncLink;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CameraShareDialogFragment extends DialogFragment {
  private static final String TAG = "BTSync-CameraShareActivity";
  /**
   * Supplied by MainActivity on each resume and null until then; the reporting paths that check
   * for null then send nothing.
   */
  private Handler completionHandler;
  private TextView scanText;
  private Button btEnterSecret;
  private ImageButton btHelp;
  private CameraPreview mPreview;
  private String secret = null;
  private String deviceName = "unknown";
  private boolean previewing = true;
  /**
   * Measured height of the preview frame in pixels, -1 until the first pre-draw pass.
   */
  private int previewLayoutHeight = -1;
  private View content;
  /**
   * Shared singleton that opens and owns the camera. This class never releases a Camera itself; it
   * only calls activate and deactivate.
   */
  private CameraManager cameraManager = CameraManager.getInstance();
  
  FrameLayout preview;
  TextView txCameraError;
  
  /**
   * Refocus step, posted 1000 ms after each focus completes, that goes through the manager. An
   * exception is logged, and the loop stops because no new focus callback follows.
   */
  private Runnable doAutoFocus = new Runnable() {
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

  private PreviewCallback previewCb = new PreviewCallback() {

    // Decodes the whole frame, for example 1280x720 from offset 0,0, and returns the result, or
    // null when no QR code is found. isMirror reverses each row horizontally. The reader is reset
    // after every attempt so no state carries over to the next frame.
    private Result decode(byte[] data, int width, int height, boolean isMirror) {
      PlanarYUVLuminanceSource source = null;
      Result rawresult = null;
      source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
          width, height, isMirror);
      if (source != null) {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
          rawresult = multiFormatReader.decode(bitmap);
        } catch (ReaderException re) {
        } finally {
          multiFormatReader.reset();
        }
      }
      return rawresult;
    }


    public void onPreviewFrame(byte[] data, Camera camera) {
      if (!previewing)
        return;
      Result rawresult = null;
      Parameters parameters;
      // getParameters throws RuntimeException on a released camera, so a frame that arrives as the
      // camera goes away is dropped here.
      try {
        parameters = camera.getParameters();
      } catch (RuntimeException e) {

        return;
      }
      Size size = parameters.getPreviewSize();

      try {
        rawresult = decode(data, size.width, size.height, false);
      } catch (Exception e) {
        return;
      }

      // Front-camera frames get a mirrored second attempt; a back-camera miss simply waits for the
      // next frame.
      if (rawresult == null) {
        if (!cameraManager.isFrontCamera())
          return;

        try {
          rawresult = decode(data, size.width, size.height, true);
          if (rawresult == null)
            return;
        } catch (Exception e) {
          return;
        }
      }

      if (rawresult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
        String symbol = rawresult.getText();

        if (symbol.startsWith("btsync://")) {
          // A link carrying a version is not parsed here; the host gets -20 with no data. This
          // branch needs a handler: with none, the link falls through to normal parsing.
          if (checkNewVersion(symbol) && completionHandler != null) {
            previewing = false;
            completionHandler
                .obtainMessage(-20)
                .sendToTarget();
            CameraShareDialogFragment.this.dismiss();
          } else {
            SyncLink syncLink;
            try {
              syncLink = SyncLink.parceString(symbol);

              if (syncLink == null)
                return;
            } catch (Throwable e) {
              return;
            }

            // Clearing previewing before reporting makes later frames return at once, so only one
            // result is sent.
            previewing = false;
            secret = syncLink.secret;
            deviceName = syncLink.deviceName;

            SyncStatistics.events().scanQR().success();

            // Message -1 carries the parsed fields under SECRET_KEY, SECRET_DEVICE_NAME and
            // SECRET_FOLDER_NAME.
            if (completionHandler != null) {
              Message msg = completionHandler
                  .obtainMessage(-1);
              Bundle params = new Bundle();
              params.putString(SECRET_KEY, secret);
              params.putString(SECRET_DEVICE_NAME, deviceName);
              params.putString(SECRET_FOLDER_NAME, syncLink.name);
              msg.setData(params);
              msg.sendToTarget();
            }
            CameraShareDialogFragment.this.dismiss();
          }
        } else if (symbol.startsWith("https://link.getsync.com/")) {
          // The same version rule applies to web links.
          if (checkNewVersion(symbol) && completionHandler != null) {
            previewing = false;
            completionHandler
                .obtainMessage(-20)
                .sendToTarget();
            CameraShareDialogFragment.this.dismiss();
          } else {
            previewing = false;

            SyncStatistics.events().scanQR().success();
            if (completionHandler != null) {
              Message msg = completionHandler
                  .obtainMessage(-1);
              Bundle params = new Bundle();
              // The web link is passed unparsed under LINK.
              params.putString(LINK, symbol);
              msg.setData(params);
              msg.sendToTarget();
            }
            CameraShareDialogFragment.this.dismiss();
          }
        }
      }
    }
  };

  private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {

    public void onError(int error, Camera camera) {

      Log.e(TAG, "camera error: " + error);

      // Once the fragment is detached there is no context for the toast, so the error is only
      // logged.
      if (getActivity() == null)
        return;

      AlertManager
          .showLongToast(getActivity(),
              "WARNING! Error occured during scanning. Try again.");
      SyncStatistics.events().scanQR().failed(1);

      // -2 is sent here, and dismiss() then reaches onDismiss, which sends -2 again, so the host
      // may see it twice.
      if (completionHandler != null)
        completionHandler.obtainMessage(-2)
            .sendToTarget();

      CameraShareDialogFragment.this.dismiss();
    }
  };

  private Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {

    // Schedules the next doAutoFocus one second after each focus attempt, whether it succeeded or
    // not.
    public void onAutoFocus(boolean success, Camera camera) {
      autoFocusHandler.postDelayed(doAutoFocus, 1000);
    }
  };

  private QRCodeReader multiFormatReader = new QRCodeReader();

  private Handler autoFocusHandler = new Handler();

  /**
   * Bundle keys used by the -1 success message.
   */
  public static final String SECRET_KEY = "secret";
  public static final String LINK = "link";

  public static final String SECRET_DEVICE_NAME = "device_name";
  public static final String SECRET_FOLDER_NAME = "folder_name";

  public CameraShareDialogFragment() {
    SyncStatistics.navigation().visitActivity(5);
  }

  /**
   * The fragment's dialog. Its onCreate binds the fragment's view fields, so preview is set only
   * once the dialog is created, which happens when it is first shown in onStart, before onResume.
   */
  public class CameraShareDialog extends Dialog {

    public CameraShareDialog(Context context) {
      super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A handler created here is bound to the UI thread's looper, so doAutoFocus runs on that
      // thread.
      autoFocusHandler = new Handler();
      Log.v(TAG, "onCreate");
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.main);

      getWindow().setBackgroundDrawableResource(android.R.color.transparent);

      scanText = (TextView) findViewById(R.id.scanText);
      preview = (FrameLayout) findViewById(R.id.cameraPreview);
      txCameraError = (TextView) findViewById(R.id.tx_camera_error);
      btEnterSecret = (Button) findViewById(R.id.enter);
      btHelp = (ImageButton) findViewById(R.id.help);
      btHelp.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          new HelpDialog(getContext()).show();
        }
      });

      content = (View) findViewById(android.R.id.content);
      setOnShowListener(new Dialog.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
          content.postInvalidate();
        }
      });

      btEnterSecret.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // -10 reports the enter button. dismiss() then also triggers the -2 from onDismiss.
          completionHandler.obtainMessage(-10)
              .sendToTarget();
          dismiss();
        }
      });
      
      // getRealSize measures the full display including system bars. For example, 1080x1920 passes
      // true to activate and 1920x1080 passes false.
      Point size = new Point();
      getWindow().getWindowManager().getDefaultDisplay()
          .getRealSize(size);
      cameraManager.activate(size.x < size.y);
    }

  }

  /**
   * Cancellable help dialog opened by the help button. It has a transparent background and is
   * closed by its own button, and its layout is redrawn once shown.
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
      setOnShowListener(new Dialog.OnShowListener() {

        @Override
        public void onShow(DialogInterface dialog) {
          layout.postInvalidate();
        }
      });
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new CameraShareDialog(getActivity());
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Every dismissal posts -2, including those after a -1, -10 or -20 message, so the host gets a
    // second message after each result.
    if (completionHandler != null)
      completionHandler.obtainMessage(-2).sendToTarget();
    super.onDismiss(dialog);
  }

  /**
   * Runs once per resume, on the first pre-draw after layout, because the preview height is only
   * measured by then. It unregisters itself before requesting the camera, and returning true lets
   * this draw proceed.
   */
  private ViewTreeObserver.OnPreDrawListener onLayoutListener = new ViewTreeObserver.OnPreDrawListener() {

    @Override
    public boolean onPreDraw() {
      previewLayoutHeight = preview.getMeasuredHeight();
      preview.getViewTreeObserver().removeOnPreDrawListener(this);
      // The camera arrives asynchronously with its id, or null when none could be opened.
      cameraManager.getCamera(new CameraManager.CameraCallback() {

        @Override
        public void onCameraLoaded(Camera camera, int cameraId) {
          previewing = true;

          if (camera != null) {
            Activity activity = getActivity();

            // The fragment may have detached while the camera was loading; in that case no preview
            // is built.
            if (activity == null) {
              Log.w(TAG, "[onGlobalLayout#onCameraLoaded] activity is null. return");
              return;
            }

            mPreview = new CameraPreview(activity, camera, cameraId,
                previewCb, autoFocusCB, errorCallback);
            // setZOrderOnTop draws the preview surface above the dialog window instead of behind
            // it.
            mPreview.setZOrderOnTop(true);
            preview.addView(mPreview);

            ViewGroup.LayoutParams lp = preview.getLayoutParams();
            // Width is the height times the manager's ratio, truncated to int. For example, a
            // 720-pixel-high frame with ratio 1.5 becomes 1080 wide.
            lp.width = (int) (previewLayoutHeight * cameraManager.getRatio());

            Log.d(TAG, String.format("size layout: w: %d   h: %d  r: %f  ", lp.width, previewLayoutHeight, (float)lp.width / previewLayoutHeight));
            preview.setLayoutParams(lp);
            preview.invalidate();
          } else {
            Log.w(TAG, "Camera is null");
            txCameraError.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onCameraError() {
        }
      });
      return true;
    }
  };
  
  /**
   * Returns false when SyncLink.hasVersion throws, so an unreadable link takes the normal parsing
   * path.
   */
  private boolean checkNewVersion(String data) {
    boolean version = false;
    
    try {
      version = SyncLink.hasVersion(data);
    } catch (Exception e) {
      
    }
    
    return version;
  }

  @Override
  public void onResume() {
    Log.i(TAG, "onResume");

    // The host must be MainActivity, otherwise this cast throws ClassCastException.
    completionHandler = ((MainActivity) getActivity())
        .getScanCompletionHandler();
    // Camera setup waits for the next pre-draw so the preview height is known.
    preview.getViewTreeObserver().addOnPreDrawListener(onLayoutListener);

    super.onResume();
  }

  @Override
  public void onDetach() {
    Log.d(TAG, "[onDetach]");
    super.onDetach();
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "[onDestroy]");
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    Log.d(TAG, "[onDestroyView]");
    super.onDestroyView();
  }

  @Override
  public void onStop() {
    Log.d(TAG, "[onStop]");
    super.onStop();
  }

  @Override
  public void onPause() {
    Log.i(TAG, "onPause");

    // Removing the listener covers a pause before the first draw, so no camera request starts
    // after deactivate.
    preview.getViewTreeObserver().removeOnPreDrawListener(onLayoutListener);

    cameraManager.deactivate();
    
    // The views are cleared so that onCameraLoaded adds a single new preview after the next
    // resume.
    preview.removeAllViews();

    super.onPause();
  }
}
