/*
 * Row container for a PathView. It intercepts every touch while the view's navigation is disabled,
 * so its children receive none. Otherwise it uses normal LinearLayout interception.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brinodex.sync.ui.common.PathView;

public final class PathLayout extends LinearLayout {
  private PathView pathView;

  public PathLayout(PathView pathView, Context context) {
    super(context);
    this.pathView = pathView;
  }

  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    return !PathView.isNavigationEnabled(this.pathView) || super.onInterceptTouchEvent(ev);
  }
}
