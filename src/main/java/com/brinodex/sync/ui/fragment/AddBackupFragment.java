/*
 * Shows no view of its own: creating the view reads the folder type from the activity's intent and
 * at once opens FileListFragment for a result, with request code 3 and a "backup" flag. When a
 * folder comes back, add() reads a secret from SyncController, asks it to add the folder and
 * finishes the activity without waiting. The asynchronous callback shows an error toast for a
 * positive result. For backup types, it broadcasts ADD_FOLDER and records statistics. A cancelled
 * picker records a cancel event and closes the fragment.
 */
package com.brinodex.sync.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.IOperationCallback;
import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.controllers.SyncController;
import com.brinodex.sync.service.FolderType;
import com.brinodex.sync.statistic.SyncStatistics;
import com.brinodex.sync.utils.Utils;

import unnamed.SerializedPair;

@Deprecated
public class AddBackupFragment extends BaseSyncFragment
{
    private String editFolder;
    
    private FolderType syncType;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Falls back to the ReadWrite index when the intent has no "SyncTypeExtra".
        syncType = FolderType.getType(getActivity().getIntent().getIntExtra(
                        "SyncTypeExtra", FolderType.ReadWrite.index()));

        this.choose();
        
        return null;
    }
    
    private void choose()
    {
        Utils.startFragmentForResult(this, FileListFragment.class,
                3,
                new SerializedPair("backup", true));
    }
    
    private void add()
    {
        // Nothing happens if the fragment is no longer attached.
        if( isAdded() )
        {
            final String secret = (String)SyncController.getInstance().generateSecret().get("");

            // An empty folder path and an empty secret each show a toast built from a different
            // error code, and the folder is not added.
            if (TextUtils.isEmpty(editFolder))
                AlertManager.showLongToast( getActivity(), Utils.getMessageFromErrorCode(-1000) );
            else if (TextUtils.isEmpty(secret))
                AlertManager.showLongToast( getActivity(), Utils.getMessageFromErrorCode(-2000) );
            else
            {
                // The context is captured before finish() so the callback still has it after the
                // activity closes.
                final Context context = getActivity();
                SyncController.getInstance().addSyncFolder( secret, editFolder, syncType.index(), true, true, new IOperationCallback<Integer>()
                        {
                            @Override
            public void onComplete(StatusCode statusCode, Integer result, Object... params)
                            {
                                // Any positive result is shown as an error message. Zero or a
                                // negative value counts as success, but the broadcast and
                                // statistics run only for backup types.
                                if( result > 0 )
                                    AlertManager.showLongToast( context, Utils.getMessageFromErrorCode(result) );
                                else if( syncType.isBackup() ) 
                                {
                                    Intent in = new Intent("ADD_FOLDER");
                                    in.putExtra( "result", -1 );
                                    in.putExtra( "type", (int)2 );
                                    in.putExtra( "folder", editFolder );
                                    in.putExtra( "secret", secret );
                                    context.sendBroadcast(in);
                                    
                                    SyncStatistics.events().addBackup().success();
                                    SyncStatistics.events().backupFoldersAdded().increase();
                                
                                    SyncStatistics.addBackup();
                                }
                            }
                        } );
                // Runs right after the request is issued, so the activity closes before the
                // callback reports the outcome.
                getActivity().finish();
            }
        }
    }
    
    /** 
     * Receive selected folder
     */
    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data)
    {
        if(resultCode == Activity.RESULT_CANCELED )
        {
            if( syncType.isBackup() )
                SyncStatistics.events().addBackup().cancelled();
            else
                SyncStatistics.events().addFolder().cancelled();
                
            close();
        }
        else
        {
            // Only the low eight bits are compared, so a returned code with higher bits set still
            // matches case 3.
            int requestCode = reqCode & 0xFF;
            
            switch (requestCode)
            {
                case 3:
                    editFolder = data.getStringExtra( "folder" );
                    this.add();
                    break;
                
                default:
                    break;
            }
        }
    }
    
    @Override
    public int getTitle()
    {
        return  R.string.application_name;
    }
}
