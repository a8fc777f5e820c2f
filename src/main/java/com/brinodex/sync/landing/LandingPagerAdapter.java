/*
 * Serves landing pages to the ViewPager. Each instantiated position gets a new page layout holding
 * that page's element views, while its static elements go into the shared static layout and leave
 * it when the page is destroyed. The page's parent is set and cleared alongside, and
 * isInstantiated reports from it.
 */
package com.brinodex.sync.landing;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.R;

public class LandingPagerAdapter extends PagerAdapter {

    private LandingPage[] pages;
    private AbsoluteLayout staticLayout;

    public LandingPagerAdapter(LandingPage[] pages, AbsoluteLayout staticLayout) {
        this.pages = pages;
        this.staticLayout = staticLayout;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The layout returned by instantiateItem is itself the key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AbsoluteLayout layout = (AbsoluteLayout) View.inflate(container.getContext(), R.layout.landing_page, null);
        final LandingPage page = pages[position];

        for (LandingElement e : page.getElements()) {
            layout.addView(e.getView(), e.getView().getLayoutParams());
        }

        for (LandingElement e : page.getStaticElements()) {
            staticLayout.addView(e.getView(), e.getView().getLayoutParams());
        }

        container.addView(layout);
        page.setParent(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        AbsoluteLayout layout = (AbsoluteLayout) object;
        // Detaching the element views lets the same views be added again when this position is
        // instantiated later, since a view can have only one parent.
        layout.removeAllViews();
        container.removeView(layout);
        LandingPage page = pages[position];
        page.setParent(null);

        for (LandingElement e : page.getStaticElements()) {
            staticLayout.removeView(e.getView());
        }
    }
}
