package com.brinodex.sync.ui.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Surface that shows the preview of an opened camera and hands its frames, focus results and
 * errors to the given callbacks. Opening and releasing the camera is left to the caller.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private int cameraId;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;
    private Camera.ErrorCallback errorCallback;

    public CameraPreview(Context context, Camera camera, int cameraId, Camera.PreviewCallback previewCallback,
                         Camera.AutoFocusCallback autoFocusCallback, Camera.ErrorCallback errorCallback) {
        super(context);
        this.camera = camera;
        this.cameraId = cameraId;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        this.errorCallback = errorCallback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            errorCallback.onError(Camera.CAMERA_ERROR_UNKNOWN, camera);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception e) {
            // not started yet
        }
        try {
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewDisplay(holder);
            camera.setErrorCallback(errorCallback);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            errorCallback.onError(Camera.CAMERA_ERROR_UNKNOWN, camera);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Degrees that turn the camera image upright for the current display rotation; a front camera
     * is mirrored, so its angle is counted the other way.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
