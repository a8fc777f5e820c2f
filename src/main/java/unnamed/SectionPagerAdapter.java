/*
 * ViewPager adapter over a fixed array of page sections. Instantiating a position inflates a fresh
 * page layout and adds the section's primary item views to it. It adds the section's secondary
 * item views to one shared layout outside the pager, then records the page layout on the section.
 * Destroying the position undoes each step, so an item view is only ever attached while its page
 * exists.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.landing.AbsoluteLayout;

import java.util.Iterator;
import java.util.List;

/**
 * This class manages the secondary views and add them to shared view
 */
public final class SectionPagerAdapter extends PagerAdapter {
  private PageSection[] pages;
  private AbsoluteLayout sharedLayout;

  public SectionPagerAdapter(PageSection[] pages, AbsoluteLayout layout) {
    this.pages = pages;
    this.sharedLayout = layout;
  }

  @Override
  public final int getCount() {
    return pages.length;
  }

  /**
   * instantiateItem() returns the inflated page layout itself, so the page
   * view and its object are the same instance.
   */
  @Override
  public final boolean isViewFromObject(View view, Object obj) {
    return view == obj;
  }

  @Override
  public final Object instantiateItem(ViewGroup group, int position) {
    // A new page layout is inflated for each instantiation and is never reused.
    AbsoluteLayout absolutelayout =
        (AbsoluteLayout)View.inflate(group.getContext(), R.layout.onboarding_section, null);
    PageSection pagesection = pages[position];

    for (Iterator iterator = pagesection.getPrimaryViews().iterator(); iterator.hasNext();) {
      LandingPageItem item = (LandingPageItem) iterator.next();
      // Each item view is added with its own layout params; destroyItem detaches these views so
      // they can be added again later.
      absolutelayout.addView(item.getView(), item.getView().getLayoutParams());
    }

    for (Iterator iterator = pagesection.getSecondaryViews().iterator(); iterator.hasNext();) {
      LandingPageItem item = (LandingPageItem) iterator.next();
      // Secondary items go to the shared layout rather than the page, so they are not moved by
      // page scrolling.
      sharedLayout.addView(item.getView(), item.getView().getLayoutParams());
    }

    group.addView(absolutelayout);
    // Makes the section attached, which applyProgress needs before it can relayout.
    pagesection.pageLayout = absolutelayout;
    return absolutelayout;
  }

  @Override
  public final void destroyItem(ViewGroup group, int i, Object obj) {
    AbsoluteLayout absolutelayout = (AbsoluteLayout)obj;
    // Detaching the primary item views lets them join a new page layout when this position is
    // instantiated again.
    absolutelayout.removeAllViews();
    group.removeView(absolutelayout);
    PageSection pagesection = pages[i];
    // The section is detached from here on.
    pagesection.pageLayout = null;
    Iterator iterator = pagesection.getSecondaryViews().iterator();
    do {
      if (!iterator.hasNext()) {
        break;
      }
      LandingPageItem item = (LandingPageItem) iterator.next();
      // Secondary views are taken off the shared layout one by one, because it also holds other
      // pages' items.
      sharedLayout.removeView(item.getView());
    } while (true);
  }
}
