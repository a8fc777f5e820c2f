/*
 * Help dialog for scanning, with no title, a transparent window background and a close button. It
 * can be cancelled. Once shown, its content layout is redrawn.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public final class ScanHelpDialog extends Dialog
{
    LinearLayout contentLayout;

    public ScanHelpDialog(Context context)
    {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_scan_help);
        // The window background is transparent, so only the layout's own background shows.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCancelable(true);
        ((ImageButton) this.findViewById(R.id.btnCloseScanHelp)).setOnClickListener(new DialogDismissListener(this));
        // Stored for DialogShowListener, which redraws it when the dialog appears.
        this.contentLayout = (LinearLayout) this.findViewById(R.id.helpScanInternal);
        this.setOnShowListener(new DialogShowListener(this));
    }
}
