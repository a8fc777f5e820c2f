/*
 * Runnable that calls fullScroll on the given PathView's scroll view whenever it runs.
 */
package unnamed;

import com.brinodex.sync.ui.common.PathView;

public final class ScrollToEndTask implements Runnable {
  private PathView pathView;

  public ScrollToEndTask(PathView pathView) {
    this.pathView = pathView;
  }

  public final void run() {
    PathView.getScrollView(pathView).fullScroll(66);
  }
}
