/*
 * Base for one onboarding page. Subclasses fill primary items, shown on the page's own layout, and
 * secondary items, shown on a shared layout. initViews must run before the getters or
 * applyProgress are used. applyProgress pushes a scroll progress to every item and then relays out
 * the page.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PageSection {
  protected List primaryViews;
  protected List secondaryViews;
  View pageLayout;

  public PageSection() {
    // -1 marks that no progress has been applied yet, so the first call with any other value
    // updates the items.
    progress = -1.0f;
  }

  public final List getPrimaryViews() {
    return primaryViews;
  }

  public final List getSecondaryViews() {
    return secondaryViews;
  }

  public final void applyProgress(float progress, boolean ltrReversed) {
    // Repeated calls with the same progress do nothing.
    if (progress != this.progress) {
      this.progress = progress;

      for (int i = 0; i < primaryViews.size(); i++) {
        ((LandingPageItem) primaryViews.get(i)).updateLayout(progress, ltrReversed);
      }
      Iterator iterator1 = secondaryViews.iterator();
      do {
        if (!iterator1.hasNext()) {
          break;
        }
        LandingPageItem landingpageitem = (LandingPageItem) iterator1.next();
        landingpageitem.updateLayout(progress, ltrReversed);
      } while (true);
      // pageLayout must be set, meaning the section is attached, whenever the progress changes.
      pageLayout.requestLayout();
    }
  }

  /**
   * Primary items are created before secondary items.
   */
  public final void initViews() {
    primaryViews = new ArrayList();
    secondaryViews = new ArrayList();

    addPrimaryViews();
    addSecondaryViews();
  }
  /**
   * By default a section has no secondary items.
   */
  public void addSecondaryViews() {
    return;
  }
  public final boolean isAttached() {
    return pageLayout != null;
  }

  private float progress;

  public abstract void addPrimaryViews();

}
