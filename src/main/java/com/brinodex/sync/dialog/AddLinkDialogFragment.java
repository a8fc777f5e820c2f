/*
 * Shows a dialog that takes a sync link and lets the user pick the local folder it goes into. The
 * constructor reads the folder name from the link's "f" parameter and builds a default path under
 * the default download directory. onCreateDialog restores that state if it was saved, inflates the
 * form and shows either the name field (simple mode) or the path field (advanced mode). The add
 * button, wired in onStart, builds the target folder, creates it, hands the link to SyncController
 * and dismisses. onDismiss reports a cancellation to the controller unless linkAdded was set
 * first.
 */
package com.brinodex.sync.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.ui.activity.FileListActivity;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.io.File;

public class AddLinkDialogFragment extends DialogFragment {
	protected static final String TAG = "BTSync - DialogFragment";
	View containerSecret;
	View containerName;
	View containerPath;

	Button add;
	ImageButton help;
	EditText pathEdit;
	EditText secretEdit;
	EditText nameEdit;
	private TextView btMode;
	
	String link;
	String path;
	String name;
	
	/**
	 * Set only by the add button, just before it dismisses; onDismiss reads it to tell an added
	 * link from a cancelled one.
	 */
	boolean linkAdded = false;
	
	public AddLinkDialogFragment() { }
	
	public AddLinkDialogFragment(String link) {
		this.link = link;

        String correctLink = link;
        // Parameters after '#' form a URI fragment, which getQueryParameter does not read, so
        // every '#' becomes '?' (e.g. "...com/#f=Photos" becomes "...com/?f=Photos").
        if (link.startsWith("btsync://link.getsync.com/#")) {
            correctLink = link.replace('#', '?');
        }

        Uri uri = Uri.parse(correctLink);
		name = uri.getQueryParameter("f");
		// A link without "f" gives an empty name, so the default path is the download directory
		// itself.
		if (name == null) {
		    name = "";
		}
		path = new File(PreferencesManager.getDefaultDownloadDirectory(), name).getPath();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!linkAdded) {
			SyncController.getInstance().addLinkCancelled(link).get((Void) null);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("link", link);
		outState.putString("path", path);
		outState.putString("name", name);
	}
	
	@Override 
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A recreated fragment is built with the no-argument constructor, so its fields come only
		// from the bundle written in onSaveInstanceState.
		if (savedInstanceState != null) {
			link = savedInstanceState.getString("link");
			path = savedInstanceState.getString("path");
			name = savedInstanceState.getString("name");
		}
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    View view = getActivity().getLayoutInflater().inflate(R.layout.add_folder_dialog, null);
	    builder.setView(view);

		containerSecret = view.findViewById(R.id.container_secret);
		containerName = view.findViewById(R.id.container_name);
		containerPath = view.findViewById(R.id.container_path);

		add = (Button)view.findViewById(R.id.add);
		help = (ImageButton)view.findViewById(R.id.help);
		
		btMode = (TextView) view.findViewById(R.id.mode);
		
		pathEdit = (EditText)view.findViewById(R.id.path);
		pathEdit.setText(path);

		nameEdit = (EditText)view.findViewById(R.id.name);
		nameEdit.setText(name);

		Button chooseButton = (Button)view.findViewById(R.id.choose);
		chooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), FileListActivity.class);
				startActivityForResult(in, 0);
			}
		});

		setCancelable(true);

		// The secret field is always hidden; only one of the name and path fields is shown, and
		// the mode toggle keeps that true.
		containerSecret.setVisibility(View.GONE);
		if (PreferencesManager.isSimpleMode()) {
			containerPath.setVisibility(View.GONE);
		} else {
			containerName.setVisibility(View.GONE);
		}


		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.brinodex.com/intl/ru/sync"));
				startActivity(intent);	
			}
		});

		btMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is a stored preference, so the add button reads the current mode at
				// click time rather than the mode when the dialog opened.
				boolean isSimple = !PreferencesManager.isSimpleMode();

		    	PreferencesManager.setSimpleMode(isSimple);

		    	if (isSimple) {
		    		containerPath.setVisibility(View.GONE);
		    		containerName.setVisibility(View.VISIBLE);
		    	} else {
		    		containerName.setVisibility(View.GONE);
		    		containerPath.setVisibility(View.VISIBLE);		    		
		    	}

		    	setTitleSimpleModeButtonText(isSimple);
			}
		});
    	setTitleSimpleModeButtonText(PreferencesManager.isSimpleMode());

	    return builder.create();
	}

	private void setTitleSimpleModeButtonText(boolean simple) {
		if (simple) {  
			btMode.setText(R.string.advanced);
		} else {
			btMode.setText(R.string.simple_mode);
		}
	}

	@Override
	public void onStart()
	{
	    super.onStart();

		final AlertDialog dialog = (AlertDialog)getDialog();
		
		// The add button is a plain layout view, not a dialog button, so a failed check can return
		// early and the dialog stays open.
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				String path = pathEdit.getText().toString();
				AddLinkDialogFragment.this.path = path;

				 String newFolder = path;

				if (PreferencesManager.isSimpleMode()) {
					String name = nameEdit.getText().toString();
					if ("".equals(name)) { // empty name
						AlertManager.showLongToast(getActivity(), getResources().getString(R.string.empty_folder_name));
						return;
					}
					String parent = path;
					// If the path still equals the default built from the link's name, the typed
					// name replaces that name instead of nesting under it. With download dir
					// /sdcard/Sync and link name Photos, typing Pics gives /sdcard/Sync/Pics. A
					// chosen path /sdcard/Docs gives /sdcard/Docs/Pics.
					if (!"".equals(AddLinkDialogFragment.this.name) && path.equals(new File(PreferencesManager.getDefaultDownloadDirectory(), AddLinkDialogFragment.this.name).getPath())) {
						parent = new File(path).getParent();
					}
					newFolder = parent + "/" + name;
				} else {
					if ("".equals(newFolder)) {
						AlertManager.showLongToast(getActivity(), getResources().getString(R.string.empty_folder_path));
						return;
					}
				}

				File downloadFolder = new File(newFolder);
				// mkdirs also creates missing parent directories; its boolean result is not
				// checked.
				downloadFolder.mkdirs(); //even if it's file, only folder will be created;

		        final Context context = getActivity();
		        
				// The context is captured before the call because the callback may run after this
				// fragment has been dismissed.
				SyncController.getInstance().addLink(link, downloadFolder.getPath(), true, false, new IOperationCallback<Integer>(){
					@Override
					public void onComplete(StatusCode statusCode, Integer result, Object... params) {						
						// A positive result is treated as an error code and shown as its message;
						// zero or less shows nothing.
						if (result > 0) {
							AlertManager.showShortToast(context, Utils.getMessageFromErrorCode(result));
						}
					}
		        });
				// Must come before dismiss(), which triggers onDismiss and its check of this flag.
				linkAdded = true;
				AddLinkDialogFragment.this.dismiss();
			}
		});
	}

	@Override    
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Zero is RESULT_CANCELED; any other result code takes the folder from the "folder" extra.
		if (resultCode!=0) {
			String folder = data.getStringExtra("folder");
			pathEdit.setText(folder);
			path = folder;
		} 
	}
}
