/*
 * Waits for the first pre-draw pass of the preview container, stores its measured height in the
 * fragment and then asks the camera manager for the camera.
 */
package unnamed;

import android.view.ViewTreeObserver;

public final class PreviewLayoutListener implements ViewTreeObserver.OnPreDrawListener{
    public final CameraScanFragment fragment;

    PreviewLayoutListener(CameraScanFragment cameraScanFragment) {
        super();
        this.fragment = cameraScanFragment;
    }

    @Override
    public final boolean onPreDraw() {
        this.fragment.previewHeight = this.fragment.previewContainer.getMeasuredHeight();
        // Unregistered at once, so the height is read and the camera requested once per resume.
        this.fragment.previewContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        CameraScanFragment.getOrientationTracker(this.fragment).getCamera(new PreviewSyncCallback(this));
        // Returning true lets this draw pass go ahead.
        return true;
    }
}
