/*
 * Keeps at most one ProgressDialog. launch first dismisses any current dialog through start, then
 * builds a new one for an Activity that is not finishing. options[0] sets the title, options[1] is
 * a Boolean cancelable flag that also turns off cancel on outside touch, and options[2] is a
 * cancel listener. Any exception, such as a context that is not an Activity, is swallowed, and the
 * call then shows nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

final class ProgressDialogStrategy implements ComponentLauncher {
    private ProgressDialog dialog;

    @Override
    public final void launch(final Context context, final Object params, final Object... options){
        try {
            start();

            Activity act = (Activity) context;
            if(act.isFinishing()) return;

            dialog = new ProgressDialog(context);

            if(options != null && options.length > 0 && options[0] != null){
                dialog.setTitle(options[0].toString());
            }

            dialog.setMessage(params.toString());
            if(options != null && options.length > 1){
                dialog.setCancelable((Boolean) options[1]);

                new StringBuilder()
                        .append("isCancelable ").append(options[1].toString());

                dialog.setCanceledOnTouchOutside(false);
            }
            if(options != null && options.length > 2){
                dialog.setOnCancelListener((DialogInterface.OnCancelListener) options[2]);
            }
            dialog.show();
        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public final void start(){
        if(dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.toString();
            }
            // Cleared even if dismiss threw, so isActive reports false afterwards.
            dialog = null;
        }
    }

    @Override
    public final boolean isActive() {
        return dialog != null && dialog.isShowing();
    }
}
