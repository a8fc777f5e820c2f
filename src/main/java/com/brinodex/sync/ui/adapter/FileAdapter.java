/*
 * Lists a directory's contents for a file picker and moves through the file system: goTo and lvlUp
 * change the current root and rebuild the list through init. Directories come first, then files,
 * with hidden entries included only when the stored preference allows it; that setting is read
 * once at construction. When pickFiles is false, file rows are drawn disabled.
 */
package com.brinodex.sync.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.sync.R;
import com.brinodex.sync.service.SyncFileType;
import com.brinodex.sync.utils.PreferencesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	
	private File root;
	private FolderListListener listListener;
	private List<File> fileList;
	private boolean isRoot = false;
	
	private boolean pickFiles = true;
	private boolean showHidden = true;
	
	
	public FileAdapter(Context context, File root, boolean pickFiles, FolderListListener listener) {
		super();
		this.context = context;
		this.root = root;
		this.pickFiles = pickFiles;
		this.listListener = listener;
		
		fileList = new ArrayList<File>();
		showHidden = PreferencesManager.isShowHiddenFiles();
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}
	
	public boolean isRoot()
	{
		return isRoot;
	}	
	
	// Lists readable directories first, then files
	private void init() 
	{
        // listFiles returns null when root is not a readable directory; the list then stays empty
        // and the listener is not told of the new root.
        fileList.clear();
        setIsRoot();
        File[] list = root.listFiles();
        if (list == null) {
        	notifyDataSetChanged();
        } else {
	        for( File f : list) 
	        {
	        	// Directories must also be readable to be listed, files need not be. Order within
	        	// each group follows listFiles, which gives no guaranteed order.
	        	if (f.isDirectory() && f.canRead() && (!f.isHidden() || showHidden))
	        		fileList.add(f);
	        }
	        for( File f : list) 
	        {
	        	if (!f.isDirectory() && (!f.isHidden() || showHidden))
	            	fileList.add(f);
	        }
	        
	        if (listListener != null)
	        	listListener.onRootChanged(root);
        }
	}
	
	public File getRoot() 
	{
		return root;
	}
	
	private void setIsRoot()
	{
		// A file with no parent, such as "/", is the top, and lvlUp refuses to go above it.
		File f = root.getParentFile();
		isRoot = (f == null);
	}

	@Override
	public int getCount() {
		return fileList == null ? 0 : fileList.size();
	}

	@Override
	public File getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean lvlUp() 
	{
		// Returns false without changing anything at the top; otherwise moves to the parent,
		// reloads and returns true.
		if (isRoot()) 
		{
			return false;
		}
		this.root = this.root.getParentFile();
		init();
		return true;
	}
	
	public void goTo(File folder) {
		this.root = folder;
		init();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		FileHolderNew h;
		if (v == null) {
			v = inflater.inflate(R.layout.list_item, parent, false);
			h = new FileHolderNew(v);
			v.setTag(h);
		}else{
			h = (FileHolderNew) v.getTag();
		}
		
		File f = getItem(position);
		v.setBackgroundResource(position % 2 ==0 ? R.drawable.list_item_selector : R.drawable.list_second_item_selector);
		// Re-enabled on every bind because a recycled row may have been disabled earlier for a
		// file.
		v.setEnabled(true);
		if (f.isDirectory()){
			h.icImage.setImageResource(R.drawable.folder_rw);
		}else{
			h.icImage.setImageResource(SyncFileType.getImageID(f.getName()));
			if (!pickFiles){
				v.setEnabled(false);
			}
		}
		h.tvName.setText(f.getName());
		
		return v;
	}
	
	public interface FolderListListener 
	{
		public void onRootChanged(File root);
	}
	
	public static class FileHolderNew
	{
	    public TextView tvName;
	    public ImageView icImage;
	    
	    public FileHolderNew(View v) {
	    	tvName = (TextView)v.findViewById(R.id.file_name);
	    	icImage = (ImageView)v.findViewById(R.id.file_icon);
	    }
	}
	
}
