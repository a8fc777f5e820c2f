/*
 * Third onboarding section, built from fixed string and drawable resources; it adds a
 * ThirdPageItem to the primary views that the base section sets up.
 */
package unnamed;

final class OnboardingThirdPage extends OnboardingSection {
    final OnboardingFragment landingFragment;

    public final void addPrimaryViews() {
        super.addPrimaryViews();
        this.primaryViews.add(new ThirdPageItem(this));
    }

    OnboardingThirdPage(OnboardingFragment landingFragment) {
        super(landingFragment, 2131099962, 2131099959, 2130837772);
        this.landingFragment = landingFragment;
    }
}
