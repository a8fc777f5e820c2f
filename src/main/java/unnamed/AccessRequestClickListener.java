package unnamed;

import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;

import com.brinodex.sync.R;
import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.utils.Utils;

import java.util.Date;

/**
 * Shows the details of the tapped request (user, fingerprint, time) with approve and deny
 * buttons. The row's tag is its AccessRequestViewHolder, whose accept button carries the request.
 */
final class AccessRequestClickListener implements View.OnClickListener {
    final ApprovalsFragment fragment;

    AccessRequestClickListener(ApprovalsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AccessRequestEntry request = (AccessRequestEntry) ((AccessRequestViewHolder) view.getTag()).acceptButton.getTag();
        // The request time is in seconds.
        Date date = new Date(request.time * 1000L);
        CustomAlertBuilder builder = new CustomAlertBuilder(this.fragment.getActivity());
        builder.setTitleText(request.userIdentityEntry.deviceName);
        builder.setMessageText(Html.fromHtml(
                String.format("<b>%s</b><br/>%s<br/>", this.fragment.getString(R.string.fingerprint), Utils.formatFingerprint(request.userIdentityEntry.userName))
                + String.format("<b>%s:</b> %s<br/>", this.fragment.getString(R.string.request_received_at),
                DateFormat.getDateFormat(this.fragment.getActivity()).format(date) + "; " + DateFormat.getTimeFormat(this.fragment.getActivity()).format(date))));
        builder.setPositiveButton(R.string.approve, new AcceptAccessListener(this, request));
        builder.setNegativeButton(R.string.deny, new DenyAccessListener(this, request));
        builder.setNeutralButton(R.string.cancel, null);
        builder.show();
    }
}
