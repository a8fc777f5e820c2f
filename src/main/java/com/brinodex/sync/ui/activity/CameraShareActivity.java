/*
 * Runs a full-screen QR scanner that returns a sync secret or link to its caller through the
 * activity result. onResume opens a camera and hands it to a CameraPreview with the frame,
 * autofocus and error callbacks; it prefers the back camera and falls back to the first
 * front-facing one that opens. onPause tears that view down and releases the camera. Each preview
 * frame is decoded with the shared QRCodeReader, with a mirrored second pass for a front camera,
 * and the first accepted code stops the preview and finishes with RESULT_OK. The previewing flag,
 * shared by every callback, gates both frame handling and refocusing.
 */
package com.brinodex.sync.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.ui.view.CameraPreview;
import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.SyncLink;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CameraShareActivity extends SherlockActivity {

	private static final String TAG = "BTSync-CameraShareActivity";		

	private TextView scanText;			
	private Button btEnterSecret;
	private Camera mCamera;
	private CameraPreview mPreview;
	private String secret = null;
	private String deviceName = "unknown";
	private boolean previewing = true;
	
	boolean isFrontCamera = false;
	private int cameraId = 0;
	
	FrameLayout preview;
	TextView txCameraError;
	
	/**
	 * Re-requests autofocus while previewing. autoFocusCB posts this runnable 1000 ms after each
	 * focus finishes, so focusing repeats about once a second. If autoFocus throws, the exception
	 * is logged, no callback follows, and the cycle ends.
	 */
	private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
            	try {
            		mCamera.autoFocus(autoFocusCB);
            	} catch (Exception e) {
            	    Log.w(TAG, e.toString());
            	}
        }
    };

    private PreviewCallback previewCb = new PreviewCallback() {

        /**
		 * @see android.hardware.Camera.PreviewCallback#onPreviewFrame(byte[],
		 *      android.hardware.Camera)
		 */
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Frames can still arrive after a code was accepted or while the camera is being
			// released; this flag drops them.
			if (!previewing)
				return;
			
			PlanarYUVLuminanceSource source = null;
			Result rawresult = null;
			// The preview size is read from the camera for each frame so the luminance source
			// matches the buffer. For example, a 640x480 preview gives a 640x480 crop from offset
			// 0,0, which is the whole frame.
			Parameters parameters = camera.getParameters();
			Size size = parameters.getPreviewSize();
			
			try {
			  source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, 
			  													size.width, size.height, false);
			  					
			  if (source != null) {
			    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			    try {
			      // A ReaderException means no QR code in this frame and leaves rawresult null. In
			      // the finally block, reset clears the reader before the next frame either way.
			      rawresult = multiFormatReader.decode(bitmap);
			    } catch (ReaderException re) {
			    } finally {
				    multiFormatReader.reset();				  
			    }				  
			  }
      } catch (Exception e) {
        // Any other failure drops only this frame; the next frame is tried afresh.
        return;
      }
		  
		  if (rawresult == null) {
		  	// Back-camera frames get a single decode attempt.
		  	if (!isFrontCamera) return;
		  	
		  	Log.i(TAG, "Doublecheck for front camera");
		  	try {
    			// Front-camera images are mirrored, so the same frame is retried with the last
    			// argument true, which reverses each row horizontally.
    			source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, 
    																										size.width, size.height, true);
    			
    			if (source != null) {
    		    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
    		    try {
    		      rawresult = multiFormatReader.decode(bitmap);
    		    } catch (ReaderException re) {
    		    	// Continue!
    		    } finally {
      				multiFormatReader.reset();
    		    }		  	
    			}
    			if (rawresult == null) {
    				return;		  	
    			}
		  	} catch (Exception e) {
		  		return;
		  	}
		  }
		  
		  // Only QR results are acted on. Text with neither recognised prefix is ignored and
		  // scanning continues.
		  if (rawresult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
		  	String symbol = rawresult.getText();
		  	
		  	if (symbol.startsWith("btsync://")) {			  		
		  		SyncLink syncLink;
		  		try {
		  			// A link that fails to parse, or parses to null, is ignored, so the scanner
		  			// keeps running instead of returning bad data.
		  			syncLink = SyncLink.parceString(symbol);
		  			
		  			if (syncLink == null)
		  					return;
		  		} catch (Throwable e) {
		  			return;
		  		}
		  			
		  		// Stopping frame delivery before finish() keeps a following frame from producing a
		  		// second result.
		  		previewing = false;
		        mCamera.setPreviewCallback(null);
		        mCamera.stopPreview();		            
		        secret = syncLink.secret;
		        deviceName = syncLink.deviceName;
		        
		        SyncStatistics.events().scanQR().success();
		  			
		  		// The caller reads the extras secret, device_name and folder_name.
		  		Intent intent = new Intent();
		  		intent.putExtra("secret", secret);
		  		intent.putExtra("device_name", deviceName);
		  		intent.putExtra("folder_name", syncLink.name);
		  		setResult(RESULT_OK, intent);
		  		finish();
		  	} else if (symbol.startsWith("https://link.getsync.com/")) {
		  		previewing = false;
	        mCamera.setPreviewCallback(null);
	        mCamera.stopPreview();
	        
	        SyncStatistics.events().scanQR().success();
		  		Intent intent = new Intent();
		  		intent.putExtra("link", symbol);
		  		setResult(RESULT_OK, intent);
		  		finish();
		  	}
		  }
		}
	};
	
	/**
	 * Any camera error ends the scan with a toast, a failure statistic and RESULT_CANCELED to the
	 * caller.
	 */
	private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
		
		@Override
		public void onError(int error, Camera camera) {
			AlertManager.showLongToast(CameraShareActivity.this, "WARNING! Error occured during scanning. Try again.");
			SyncStatistics.events().scanQR().failed(1);
			setResult(RESULT_CANCELED);
			CameraShareActivity.this.finish();
		}
	};

	/**
	 * Only reschedules; success is ignored, so a failed focus is retried the same way.
	 */
	private Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	private QRCodeReader multiFormatReader = new QRCodeReader();

	private Handler autoFocusHandler = new Handler();
  
  public CameraShareActivity() {
  	SyncStatistics.navigation().visitActivity(5);
	}
  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A handler created here is bound to the UI thread's looper, so doAutoFocus runs on that
		// thread.
		autoFocusHandler = new Handler();
		Log.v(TAG, "onCreate");
		setContentView(R.layout.camera_share_activity);
		
		scanText = (TextView) findViewById(R.id.scanText);
		preview = (FrameLayout) findViewById(R.id.cameraPreview);
		txCameraError = (TextView) findViewById(R.id.tx_camera_error);
		btEnterSecret = (Button) findViewById(R.id.enter);
		
		if (getResources().getBoolean(R.bool.portrait_only)) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		btEnterSecret.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// -10 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
				// a press of the enter button from a scan result or a cancel.
				setResult(-10, intent);
				finish();
			}
		});
	}
	
	/**
	 * Returns null when no camera could be opened. Camera.open() with no argument opens the first
	 * back-facing camera and returns null if there is none. Only then are the camera ids scanned
	 * for a front-facing one, whose id is stored in cameraId and which sets isFrontCamera. An
	 * exception from the plain open skips this fallback entirely.
	 */
	private Camera getCameraInstance() {
		
		Log.v(TAG, "getCameraInstance");
		
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
			isFrontCamera = false; 
			
			if (c == null) {
				Camera camera = null;
				CameraInfo cameraInfo = new CameraInfo();
				int cameraCount = Camera.getNumberOfCameras();
				int camIdx;
				for (camIdx = 0; camIdx < cameraCount; camIdx++) {
					Camera.getCameraInfo(camIdx, cameraInfo);
					if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
						try {
							camera = Camera.open(camIdx);
							cameraId = camIdx;
							isFrontCamera = true;
							break;
						} catch (RuntimeException e) {
							Log.w(TAG, "getCameraInstance open camera id= " + camIdx + " error", e);
						}
					}
				}
				return camera;
			}
		}
		catch (Exception e) {
			// Camera is not available (in use or does not exist)
			Log.w(TAG, "getCameraInstance open camera error", e);
		}
		return c; // returns null if camera is unavailable
	}
	
	/**
	 * previewing is cleared first so frames still in flight return early. Removing the holder
	 * callback stops surface events from reaching the preview after the camera is gone, and
	 * nulling mCamera makes a second call do nothing.
	 */
	private void releaseCamera() {
		Log.v(TAG, "releaseCamera");
		if (mCamera != null) {
			previewing = false;
			mPreview.getHolder().removeCallback(mPreview);
			mCamera.setPreviewCallback(null);
			mCamera.release(); // release the camera for other applications
			mCamera = null;
		}
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		
		// A fresh camera is opened on every resume because onPause releases it. onPause also
		// empties the frame, so only one CameraPreview is present at a time.
		mCamera = getCameraInstance();
		previewing = true;

		if (mCamera != null) {
			mPreview = new CameraPreview(this, mCamera,
					cameraId, previewCb, autoFocusCB, errorCallback);
			 preview.addView(mPreview);
		} else {
			Log.w(TAG, "Camera is null");
			// Without a camera, the error text is shown and the enter button still works.
			txCameraError.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		
		if (preview != null) {
			preview.removeAllViews();
		}
		
		releaseCamera();
		
		super.onPause();
	}
	
	/**
	 * Cancellable help dialog with a transparent background and no title; its close button
	 * dismisses it.
	 */
	public class HelpDialog extends Dialog {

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
    }
	}
}
