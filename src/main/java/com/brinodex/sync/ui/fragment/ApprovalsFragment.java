/*
 * Lists pending access requests from the sync controller with allow and deny buttons and a detail
 * dialog. The requests are loaded in onCreate, and onCreateView shows either the list or an
 * empty-state text. Between onResume and onPause a message listener is registered. Each message
 * reloads the requests, then switches between the list and the empty text on the UI thread and
 * refreshes the adapter. Allow and deny go straight to the controller from the row buttons or the
 * dialog; the list only changes when an update message arrives.
 */
package com.brinodex.sync.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.sync.MessageListener;
import com.brinodex.sync.MessageResultEvent;
import com.brinodex.sync.R;
import com.brinodex.sync.dialog.SyncDialog;
import com.brinodex.sync.service.AccessRequestEntry;
import com.brinodex.sync.ui.adapter.ApproveAdapter;
import com.brinodex.sync.utils.Utils;

import java.util.Date;
import java.util.List;

public class ApprovalsFragment extends BaseSyncFragment {

    private List<AccessRequestEntry> requests;
    private RelativeLayout layout;
    private ApproveAdapter adapter;
    private ListView listView;
    private TextView txEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null, which onCreateView treats like an empty list.
        requests = syncController.getRequests();
        adapter = new ApproveAdapter(getActivity(), requests, allowClickListener, denyClickListener, itemClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.approvals, container, false);

        listView = (ListView) rootView.findViewById(R.id.list);
        txEmpty = (TextView) rootView.findViewById(R.id.empty_text);
        listView.setAdapter(adapter);
        if (requests == null || requests.isEmpty()) {
            txEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            txEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.setRequests(requests);
            adapter.notifyDataSetChanged();
        }

        return rootView;
    }

    @Override
    public int getTitle() {
        return R.string.notifications;
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause, so updates arrive only while the fragment
        // is in the foreground, and each registration is paired with a removal.
        syncController.registerMessengerListener(requestsUpdateListener);

        super.onResume();
    }

    @Override
    public void onPause() {
        syncController.unregisterMessengerListener(requestsUpdateListener);

        super.onPause();
    }
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick( final View v) {

            // Relies on the adapter storing its holder in the row's tag and the request in the
            // allow button's tag.
            final AccessRequestEntry request = (AccessRequestEntry) ((ApproveAdapter.ApproveHolder) v.getTag()).btAllow.getTag();
            // The time is in seconds and Date expects milliseconds; the long literal keeps the
            // multiplication in long arithmetic.
            Date date = new Date(request.time * 1000L);

            SyncDialog.Builder builder = new SyncDialog.Builder(getActivity());
            builder.setTitle(request.userIdentityEntry.userName);
            // The dialog message shows the formatted fingerprint and the receipt time, using the
            // device's date and time formats joined by "; ".
            builder.setMessage(Html.fromHtml(
                                   String.format("<b>%s</b><br/>%s<br/>", getString(R.string.fingerprint), Utils.formatFingerprint(request.userIdentityEntry.fingerprint)) +
                                   String.format("<b>%s:</b> %s<br/>", getString(R.string.request_received_at), DateFormat.getDateFormat(getActivity()).format(date) + "; " + DateFormat.getTimeFormat(getActivity()).format(date))
                               ));
            builder.setPositiveButton(getString(R.string.approve), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    syncController.allowAccess(request);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.deny), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    syncController.denyAccess(request);
                    dialog.dismiss();
                }
            });
            // The cancel button has no listener, so nothing is sent to the controller.
            builder.setNeutralButton(getString(R.string.cancel), null);

            builder.show();
        }
    };

    private View.OnClickListener allowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's tag holds the request that the adapter bound to it.
            AccessRequestEntry request = (AccessRequestEntry) v.getTag();
            syncController.allowAccess(request);

        }
    };

    private View.OnClickListener denyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AccessRequestEntry request = (AccessRequestEntry) v.getTag();
            syncController.denyAccess(request);
        }
    };

    // Listens for access request list updates
    private MessageListener requestsUpdateListener = new MessageListener(128) {
        @Override
        public void onHandleMessage(MessageResultEvent e) {
            // The reload happens inside the message callback; only the view changes are posted to
            // the UI thread.
            requests = syncController.getRequests();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (requests.isEmpty()) {
                        txEmpty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        txEmpty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setRequests(requests);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };
}
