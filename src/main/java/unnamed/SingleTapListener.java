/*
 * Gesture listener that reports only single tap up events as handled.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
  public final boolean onSingleTapUp(MotionEvent e) {
    return true;
  }
}
