package unnamed;

import android.widget.RadioGroup;

final class ApprovalChoiceListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // the mode is stored as its index in ShareOptions.values()
        ShareBackupFragment.sharedParams.putInt("requireApproval", ApprovalDialog.modeForOption(checkedId) - 1);
    }
}
