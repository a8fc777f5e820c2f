/*
 * Removes the host's step fragment through the activity's support fragment manager once an
 * animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FragmentRemover extends AnimatorListenerAdapter {
  private OnboardingStepListener host;

  FragmentRemover(OnboardingStepListener host) {
    super();
    this.host = host;
  }

  @Override
  public final void onAnimationEnd(Animator animation) {
    // The host's fragment must still be attached here, because getActivity() is dereferenced.
    host.fragment.getActivity().getSupportFragmentManager().beginTransaction()
        .remove(host.fragment.stepFragment).commit();
  }
}
