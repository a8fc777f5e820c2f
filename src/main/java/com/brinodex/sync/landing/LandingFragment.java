/*
 * Runs a three-page intro carousel on a ViewPager. Each page holds sliding title and description
 * elements inside its own page layout, plus an image on a shared static layer that scales and
 * fades instead of sliding. The scroll listener feeds the scroll offset to the current, next and
 * previous pages and cross-fades a row of dot indicators. The first page adds a skip button that
 * jumps to the last page and records the skip, and the last page adds a button that opens the
 * setup screen with that flag.
 */
package com.brinodex.sync.landing;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.ui.fragment.BaseSyncFragment;
import com.brinodex.sync.ui.fragment.SetupSyncFragment;
import com.brinodex.sync.utils.BehaviorResolver;
import com.brinodex.sync.utils.Utils;

import unnamed.SerializedPair;

public class LandingFragment extends BaseSyncFragment {

    /**
     * Argument key used when starting SetupSyncFragment; its value is wasSkip.
     */
    public static final String PARAM_WAS_SKIP = "WasSkip";
    /**
     * Alpha of an inactive dot; the active dot fades up to 1.
     */
    public static final float INDICATOR_ALPHA = 0.3f;

    private View[] pageIndicators;
    private ViewPager viewPager;
    private AbsoluteLayout staticLayout;
    private LinearLayout pageIndicatorContainer;

    private LandingPage[] pages;
    private LandingPagerAdapter adapter;

    /**
     * Set only by the skip button; read when the get-started button is pressed.
     */
    private boolean wasSkip = false;

    private void initPages() {
        pages = new LandingPage[] {
                new SimpleLandingPage(R.string.landing_title_1, R.string.landing_desc_1, R.drawable.landing_img_1) {
                    @Override
                    public void initializeElements() {
                        super.initializeElements();
                        // Passes true because this anonymous element has no fields of its own, so
                        // building the view inside the super constructor is fine.
                        elements.add(new LandingElement(true) {
                            @NonNull
                            @Override
                            protected AbsoluteLayout.LayoutParams createLayoutParams() {
                                AbsoluteLayout.LayoutParams lp = super.createLayoutParams();
                                lp.y = .76f;
                                return lp;
                            }

                            @Override
                            public void onMove(float moveValue, AbsoluteLayout.LayoutParams lp, boolean isRight) {
                                super.onMove(moveValue, lp, isRight);
                            }

                            @NonNull
                            @Override
                            public View createView() {
                                View bt = View.inflate(getActivity(), R.layout.landing_skip_bt, null);

                                bt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        wasSkip = true;
                                        // Animates to the last page, where the get-started button
                                        // sits.
                                        viewPager.setCurrentItem(pages.length - 1, true);
                                    }
                                });

                                return bt;
                            }
                        });
                    }
                },
                new SimpleLandingPage(R.string.landing_title_2, R.string.landing_desc_2, R.drawable.landing_img_2),
                new SimpleLandingPage(R.string.landing_title_3, R.string.landing_desc_3, R.drawable.landing_img_3) {
                    @Override
                    public void initializeElements() {
                        super.initializeElements();
                        elements.add(new LandingElement(true) {
                            @NonNull
                            @Override
                            protected AbsoluteLayout.LayoutParams createLayoutParams() {
                                AbsoluteLayout.LayoutParams lp = super.createLayoutParams();
                                lp.y = .76f;
                                return lp;
                            }

                            @Override
                            public void onMove(float moveValue, AbsoluteLayout.LayoutParams lp, boolean isRight) {
                                super.onMove(moveValue, lp, isRight);
                            }

                            @NonNull
                            @Override
                            public View createView() {
                                View bt = View.inflate(getActivity(), R.layout.landing_get_started_bt, null);

                                bt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens setup and passes whether the user reached this
                                        // page through skip.
                                        Utils.startFragment(getActivity(), SetupSyncFragment.class, new SerializedPair(PARAM_WAS_SKIP, wasSkip));
                                    }
                                });

                                return bt;
                            }
                        });
                    }
                },
        };
    }

    private void initPageIndicators() {
        // One dot per page, all sharing one LayoutParams with equal side margins; every dot starts
        // faded at INDICATOR_ALPHA until the first scroll callback.
        pageIndicators = new View[pages.length];

        int size = getResources().getDimensionPixelOffset(R.dimen.landing_page_indicator_size);
        int margin = getResources().getDimensionPixelOffset(R.dimen.landing_page_indicator_margin);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.leftMargin = margin;
        lp.rightMargin = margin;

        for (int i = 0; i < pageIndicators.length; i++) {
            pageIndicators[i] = View.inflate(getActivity(), R.layout.landing_page_indicator, null);
            pageIndicators[i].setAlpha(INDICATOR_ALPHA);
            pageIndicatorContainer.addView(pageIndicators[i], lp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.landing, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        staticLayout = (AbsoluteLayout) view.findViewById(R.id.static_layout);
        pageIndicatorContainer = (LinearLayout) view.findViewById(R.id.page_indicator_container);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The current page slides left by positionOffset. The next page, if instantiated,
                // gets the remaining distance with isRight so it enters from the right, and the
                // previous page is pinned fully out at 1. Example: position 0 at offset 0.25 moves
                // page 0 by 0.25 and page 1 by 0.75 from the right.
                pages[position].doMove(positionOffset, false);
                if (position < adapter.getCount() - 1 && pages[position + 1].isInstantiated())
                    pages[position + 1].doMove(1f - positionOffset, true);
                if (position > 0 && pages[position - 1].isInstantiated())
                    pages[position - 1].doMove(1f, false);

                // Cross-fades the two dots: at offset 0.25 the current dot gets 0.3 + 0.75 × 0.7 =
                // 0.825 and the next dot 0.3 + 0.25 × 0.7 = 0.475.
                pageIndicators[position].setAlpha(INDICATOR_ALPHA + (1f - positionOffset) * (1f - INDICATOR_ALPHA));
                if (position < adapter.getCount() - 1)
                    pageIndicators[position + 1].setAlpha(INDICATOR_ALPHA + positionOffset * (1f - INDICATOR_ALPHA));
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Pages must exist before the indicators, which count them, and before the adapter that
        // serves them.
        initPages();
        initPageIndicators();

        adapter = new LandingPagerAdapter(pages, staticLayout);
        viewPager.setAdapter(adapter);

        getSyncActivity().hideToolbar();
        getSyncActivity().lockLeftMenu();

        return view;
    }

    /**
     * Clamps negative values to 0; the image fade curve below goes under zero for larger moves.
     */
    private float nonNegative(float f) {
        if (f > 0.0f)
            return f;
        return 0.0f;
    }

    ///// IMPLEMENTATIONS /////

    private class ImageLandingElement extends LandingElement {

        @DrawableRes private int imageId;

        /**
         * Passes false to the super constructor so imageId is set before init() builds the view;
         * the description and title elements follow the same pattern.
         */
        public ImageLandingElement(@DrawableRes int imageId) {
            super(false);
            this.imageId = imageId;
            init();
        }

        @Override
        public void onMove(float moveValue, AbsoluteLayout.LayoutParams lp, boolean isRight) {
            // Scale
            float s = moveValue * 0.5f;
            // With s = moveValue × 0.5, scale is (1 − s)² + 0.5s and alpha is (1 − s)³ − 2s(1 −
            // s), clamped at 0. Example: moveValue 0 gives scale 1 and alpha 1; 0.2 gives s 0.1,
            // scale 0.86 and alpha 0.549; 1 gives scale 0.5 and alpha 0 after clamping. isRight is
            // ignored, so incoming and outgoing images behave alike.
            view.setScaleX(1.0f * (1.0f - s) * (1.0f - s) + 0.5f * s);
            view.setScaleY(1.0f * (1.0f - s) * (1.0f - s) + 0.5f * s);

            view.setAlpha(nonNegative((1.0f * ((1.0f - s) * (1.0f - s) * (1.0f - s)) - 2.0f * (s * (1.0f - s)))));
        }

        @NonNull
        @Override
        protected AbsoluteLayout.LayoutParams createLayoutParams() {
            AbsoluteLayout.LayoutParams lp = super.createLayoutParams();
            lp.y = -.378f;
            // The size fraction depends on whether the device is treated as a tablet.
            lp.size = BehaviorResolver.getInstance().isTablet() ? 0.55f : 0.77f;
            return lp;
        }

        @NonNull
        @Override
        public View createView() {
            ImageView img = new ImageView(getActivity());
            img.setImageResource(imageId);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Starts invisible and appears once a doMove on its page sets alpha from moveValue.
            img.setAlpha(0f);
            return img;
        }
    }

    private class DescriptionLandingElement extends LandingElement {

        @StringRes private int desc;

        public DescriptionLandingElement(@StringRes int desc) {
            super(false);
            this.desc = desc;
            init();
        }

        @Override
        public void onMove(float moveValue, AbsoluteLayout.LayoutParams lp, boolean isRight) {
            // Slides the description by 0.9 per unit of moveValue, leftward for the outgoing page
            // and mirrored rightward for the incoming one. Example: moveValue 0.75 with isRight
            // gives −0.675, flipped to x = 0.675.
            lp.x = -1f * moveValue * 0.9f;
            if (isRight) lp.x *= -1.0f;
        }

        @NonNull
        @Override
        protected AbsoluteLayout.LayoutParams createLayoutParams() {
            AbsoluteLayout.LayoutParams lp = super.createLayoutParams();
            lp.y = .52f;
            return lp;
        }

        @NonNull
        @Override
        public View createView() {
            TextView tv = (TextView) View.inflate(getActivity(), R.layout.landing_description, null);
            tv.setText(desc);
            return tv;
        }
    }

    private class TitleLandingElement extends LandingElement {

        @StringRes private int title;

        public TitleLandingElement(@StringRes int title) {
            super(false);
            this.title = title;
            init();
        }

        @Override
        public void onMove(float moveValue, AbsoluteLayout.LayoutParams lp, boolean isRight) {
            // Moves at 0.6 per unit, slower than the description's 0.9, so title and text drift
            // apart while sliding.
            lp.x = -1f * moveValue * 0.6f;
            if (isRight) lp.x *= -1.0f;
        }

        @NonNull
        @Override
        protected AbsoluteLayout.LayoutParams createLayoutParams() {
            AbsoluteLayout.LayoutParams lp = super.createLayoutParams();
            lp.y = .3f;
            return lp;
        }

        @NonNull
        @Override
        public View createView() {
            TextView tv = (TextView) View.inflate(getActivity(), R.layout.landing_title, null);
            tv.setText(title);
            return tv;
        }
    }

    private class SimpleLandingPage extends LandingPage {

        @StringRes private int title;
        @StringRes private int desc;
        @DrawableRes private int image;

        public SimpleLandingPage(@StringRes int title, @StringRes int desc, @DrawableRes int image) {
            this.title = title;
            this.desc = desc;
            this.image = image;
            // init() runs after the fields are set, so the elements it builds get the right
            // resources; anonymous subclasses that override initializeElements are also run from
            // here.
            init();
        }

        @Override
        public void initializeElements() {
            // Title and description slide with the page; the image goes to staticElements for the
            // shared layer.
            elements.add(new TitleLandingElement(title));
            elements.add(new DescriptionLandingElement(desc));
        }

        @Override
        public void initializeStaticElements() {
            staticElements.add(new ImageLandingElement(image));
        }
    }
}
