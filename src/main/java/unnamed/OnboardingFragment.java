/*
 * Hosts onboarding: a ViewPager of three sections, an AbsoluteLayout for their items, a row of
 * page dots and a right-hand frame holding a MasterKeyFragment. OnboardingPageChangeListener reads
 * pages, adapter and dots to animate items and dot alpha during scrolling.
 * OnboardingLayoutListener records pageWidth after the first layout, and showStepFragment and
 * OnboardingStepListener use it to slide the right frame in and out. The first and third page
 * items call showStepFragment; only the first sets skipped.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinodex.sync.landing.AbsoluteLayout;
import com.brinodex.sync.utils.Utils;

public class OnboardingFragment extends BaseSyncFragment {
    private ViewPager pager;
    private AbsoluteLayout landingLayout;
    private LinearLayout dotsLayout;
    SectionPagerAdapter adapter;
    PageSection[] pages;
    FrameLayout leftFrame;
    FrameLayout rightFrame;
    private final OnStepListener stepListener;
    MasterKeyFragment stepFragment;
    View[] dots;
    /**
     * Measured width of the left frame; it stays 0 until the first global layout, so a slide
     * started before then has no offset.
     */
    int pageWidth;
    boolean skipped;
    private static String TAG2 = Utils.getTag("LandingFragment");

    public OnboardingFragment() {
        this.pageWidth = 0;
        this.skipped = false;
        this.stepListener = new OnboardingStepListener(this);
    }

    /**
     * Returns value when it is positive, otherwise 0; NaN also gives 0 because the comparison
     * fails.
     */
    static float clampToPositive(float value) {
        return !(value > 0.0F) ? 0.0F : value;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2130903107, container, false);
        this.pager = (ViewPager)root.findViewById(2131624179);
        this.landingLayout = (AbsoluteLayout)root.findViewById(2131624180);
        this.dotsLayout = (LinearLayout)root.findViewById(2131624181);
        this.leftFrame = (FrameLayout)root.findViewById(2131624177);
        this.rightFrame = (FrameLayout)root.findViewById(2131624178);
        this.pager.addOnPageChangeListener(new OnboardingPageChangeListener(this));
        this.pages = new PageSection[]{new OnboardingFirstPage(this), new OnboardingSection(this, 2131099961, 2131099958, 2130837771), new OnboardingThirdPage(this)};
        // One dot per page, matched to pages by index; each starts at alpha 0.3, the resting level
        // the page listener also uses.
        this.dots = new View[this.pages.length];
        int dotSize = this.getResources().getDimensionPixelOffset(2131296393);
        int dotMargin = this.getResources().getDimensionPixelOffset(2131296392);
        // One params object is shared by all dots, giving each a dotSize square with dotMargin on
        // both sides.
        LinearLayout.LayoutParams dotsLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        dotsLayoutParams.leftMargin = dotMargin;
        dotsLayoutParams.rightMargin = dotMargin;

        for (int i = 0; i < this.dots.length; ++i) {
            this.dots[i] = View.inflate(this.getActivity(), 2130903112, null);
            this.dots[i].setAlpha(0.3F);
            this.dotsLayout.addView(this.dots[i], dotsLayoutParams);
        }

        this.adapter = new SectionPagerAdapter(this.pages, this.landingLayout);
        this.pager.setAdapter(this.adapter);
        this.getSyncActivity().hideToolbar();
        this.getSyncActivity().lockDrawer();
        // When param_setup is absent or false, isSetup is true and no step fragment is created; an
        // existing one only gets the listener.
        this.showStepFragment(!((Boolean)this.getParamOr("param_setup", false)), false);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new OnboardingLayoutListener(this, root));
        return root;
    }

    final void showStepFragment(boolean isSetup, boolean first) {
        // Checks for an existing fragment in the right container first, so a restored fragment is
        // reused and only gets the listener.
        this.stepFragment = (MasterKeyFragment)this.getActivity().getSupportFragmentManager().findFragmentById(2131624178);
        if (this.stepFragment == null) {
            if (!isSetup) {
                this.stepFragment = new MasterKeyFragment();
                Bundle args = new Bundle();
                args.putBoolean("WasSkip", this.skipped);
                args.putBoolean("enable_back", (Boolean)this.getParamOr("param_setup", false));
                this.stepFragment.setArguments(args);
                this.getActivity().getSupportFragmentManager().beginTransaction().replace(2131624178, this.stepFragment).commit();
                if (first) {
                    // Starts one pageWidth to the right and slides to 0 over 300ms.
                    this.rightFrame.setTranslationX((float)this.pageWidth);
                    this.rightFrame.animate().translationX(0.0F).setDuration(300L).setInterpolator(new LinearOutSlowInInterpolator()).setListener(null).start();
                }

                this.stepFragment.onStepListener = this.stepListener;
            }
        } else {
            this.stepFragment.onStepListener = this.stepListener;
        }

    }

    public final String getLogTag() {
        return TAG2;
    }
}
