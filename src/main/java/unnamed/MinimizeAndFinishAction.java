package unnamed;

import android.support.v7.app.AppCompatActivity;

final class MinimizeAndFinishAction extends ActivityAction {
    MinimizeAndFinishAction() {
    }

    @Override
    public final void perform(AppCompatActivity activity) {
        Notifier.clear();
        activity.moveTaskToBack(true);
        activity.finish();
    }
}
