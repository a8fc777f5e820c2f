/*
 * Singleton that owns one android.hardware.Camera. getCamera posts a task to the main looper,
 * which opens the camera or reuses it and reports through CameraCallback. deactivate releases the
 * camera. Opening and releasing hold both the instance monitor and a private lock object. getRatio
 * reports the preview aspect ratio for the orientation last set through activate or setIsPortrait.
 * Computing it also applies a chosen preview size to the camera.
 */
package com.brinodex.sync.utils;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraManager {

    private static volatile CameraManager instance;

    boolean isFrontCamera = false;
    private int cameraId = 0;

    CameraManager() {

    }

    /**
     * Double-checked locking on the volatile field guarantees a single instance.
     */
    public static CameraManager getInstance() {
        CameraManager localInstance = instance;
        if (localInstance == null) {
            synchronized (CameraManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new CameraManager();
                }
            }
        }
        return localInstance;
    }

    public static final String TAG = "BTSync - CameraManager";

    private Camera camera;

    private CameraCallback cameraCallback;

    private boolean isPortrait = true;

    /**
     * Second monitor taken inside the synchronized open and release paths.
     */
    private final Object lock = new Object();

    public synchronized void setIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    private AtomicBoolean isActive = new AtomicBoolean(false);
    /**
     * Set true when a camera is opened or reused, and false when an open attempt throws.
     */
    private AtomicBoolean isCameraLocked = new AtomicBoolean(false);

    /**
     * The callback is read when the task runs, so a second call before that makes every queued run
     * report to the newer callback.
     */
    public synchronized void getCamera(CameraCallback callback) {
        cameraCallback = callback;
        handler.post(getCameraTask);
    }

    /**
     * Runs on the main thread. A later run while the camera is still held returns the same Camera
     * object.
     */
    private Runnable getCameraTask = new Runnable() {
        @Override
        public void run() {
            camera = getCameraInstance();
            if (camera != null) {
                cameraCallback.onCameraLoaded(camera, cameraId);
            } else {
                cameraCallback.onCameraError();
            }
        }
    };

    public synchronized void deactivate() {
        Log.d(TAG, "[deactivate]");
        releaseCamera();
    }

    public synchronized void activate(boolean isPortrait) {
        Log.d(TAG, "[activate] isPortrait: " + isPortrait);
        setIsPortrait(isPortrait);
        isActive.set(true);
    }

    private Handler handler;
    private Executor executor;

    {
        handler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    public void destroy() {

    }

    public synchronized boolean isFrontCamera() {
        return isFrontCamera;
    }

    /**
     * Stops the preview and detaches the preview callback before release. The field is then nulled
     * so the next getCameraInstance opens a fresh camera.
     */
    private synchronized void releaseCamera() {
        synchronized (lock) {
            Log.v(TAG, "[releaseCamera]");
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    public interface CameraCallback {
        void onCameraError();
        void onCameraLoaded(Camera cam, int camId);
    }

    public synchronized void autoFocus(Camera.AutoFocusCallback afCallback) {
        if (camera != null)
            camera.autoFocus(afCallback);
    }

    /**
     * Returns the held camera if there is one. Otherwise it tries the default camera and then the
     * front-facing ones. It returns null if none opens.
     */
    private synchronized Camera getCameraInstance() {
        synchronized (lock) {
            Log.v(TAG, "[getCameraInstance]");
            if (camera != null) {
                if (isCameraLocked.compareAndSet(false, true)) {
                    Log.v(TAG, "[getCameraInstance] lock camera");
                }
                return camera;
            }

            Log.v(TAG, "[getCameraInstance] open camera");

            try {
                // Camera.open() without an id opens the first back-facing camera and returns null
                // when the device has none.
                camera = Camera.open();
                isCameraLocked.set(true);
                isFrontCamera = false;
                // No back-facing camera: fall back to a front-facing one
                if (camera == null) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    int numberOfCameras = Camera.getNumberOfCameras();
                    // Takes the first front-facing camera that opens. A failing one is logged and
                    // the loop moves on to the next index.
                    for (int i = 0; i < numberOfCameras; i++) {
                        Camera.getCameraInfo(i, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            try {
                                camera = Camera.open(i);
                                cameraId = i;
                                isCameraLocked.set(true);
                                isFrontCamera = true;
                                break;
                            } catch (RuntimeException e) {
                                Log.w(TAG, "[getCameraInstance] open camera id= " + i + " error", e);
                                isCameraLocked.set(false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when Camera.open() throws; the camera field stays null, so null is
                // returned.
                Log.w(TAG, "[getCameraInstance] open camera error", e);
                isCameraLocked.set(false);
            }
            return camera;
        }
    }

    /**
     * Returns 1 when no camera is held. Otherwise getPreviewSize may also change the camera's
     * preview size before the ratio is taken.
     */
    public synchronized float getRatio() {
        if (camera == null) {
            return 1f;
        }

        Camera.Size size = getPreviewSize();
        return getRatio(size);
    }

    /**
     * Short side over long side in portrait, the inverse otherwise. A 640x480 size gives 480/640 =
     * 0.75 in portrait and 640/480 ≈ 1.33 in landscape.
     */
    private float getRatio(Camera.Size size) {
        if (size == null) {
            return 1f;
        }
        if (isPortrait) {
            return size.height / (float)size.width;
        } else {
            return size.width / (float)size.height;
        }
    }

    // Picks the first supported preview size at least 320 wide with ratio >= 0.6
    private Camera.Size getPreviewSize() {
        // In portrait, 1280x720 gives 0.5625 and is skipped, 640x480 gives 0.75 and is taken, and
        // 176x144 fails the width test. In landscape the ratio is width/height, so the first size
        // at least 320 wide is taken. A failing setParameters is swallowed and the size is still
        // returned. Without a match, the camera's current preview size is used.
        List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
        if (previewSizes != null) {
            for (Camera.Size s : previewSizes) {
                Log.d(TAG, String.format("trying size: w: %d   h: %d  r: %f  ", s.width, s.height, getRatio(s)));
                if (s.width >= 320 && getRatio(s) >= 0.6f) {
                    Camera.Parameters params = camera.getParameters();
                    params.setPreviewSize(s.width, s.height);
                    try {
                        camera.setParameters(params);
                    } catch (RuntimeException e) {

                    }
                    return s;
                }
            }
        }
        return camera.getParameters().getPreviewSize();
    }

}
