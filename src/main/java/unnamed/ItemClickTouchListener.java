/*
 * Turns taps on RecyclerView children into onItemClick calls carrying that child's adapter
 * position, then performs the child's click. The GestureDetector reports true only on a single tap
 * up, so other gestures are not treated as clicks. onInterceptTouchEvent always returns false, so
 * the RecyclerView itself still handles every event.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {
  private GestureDetector gestureDetector = null;

  public abstract void onItemClick(int i);

  public ItemClickTouchListener(Context context) {
    this.gestureDetector = new GestureDetector(context, new SingleTapListener());
  }

  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }

  public void onTouchEvent(RecyclerView rv, MotionEvent e) {
  }

  public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
    View childView = rv.findChildViewUnder(e.getX(), e.getY());
    if (childView != null && this.gestureDetector.onTouchEvent(e)) {
      this.onItemClick(rv.getChildAdapterPosition(childView));
      childView.performClick();
    }

    return false;
  }
}
