/*
 * First onboarding section, built from fixed string and drawable resources; it adds a
 * FirstPageItem to the primary views that the base section sets up.
 */
package unnamed;

final class OnboardingFirstPage extends OnboardingSection {
    final OnboardingFragment landingFragment;

    OnboardingFirstPage(OnboardingFragment landingFragment) {
        super(landingFragment, 2131099960, 2131099957, 2130837770);
        this.landingFragment = landingFragment;
    }

    public final void addPrimaryViews() {
        super.addPrimaryViews();
        this.primaryViews.add(new FirstPageItem(this));
    }
}
