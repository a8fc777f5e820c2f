/*
 * Backs up, restores and migrates the settings kept in the .sync folder under the working
 * directory, using static state shared by all calls. init must run first: it stores the context
 * and records the previously saved app version while saving the current one. Export zips the
 * folder's top-level files plus a version entry into btsync.zip. Import has two phases: the path
 * overload validates the archive and records its folder in preferences, and a later no-argument
 * call extracts it into the settings folder. There, a version entry triggers migrate instead of
 * being written.
 */
package com.brinodex.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinodex.sync.utils.Log;
import com.brinodex.sync.utils.PreferencesManager;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class SyncBackupManager {
	private static final String BACKUP = "backup";
	private static final String IMPORT_PATH = "importPath";
	private static final String VERSION = "version";
	/**
	 * The version stored before init replaced it, or null if none was stored. The no-argument
	 * importSettings overwrites it with the version read from an archive.
	 */
	private static String oldVersion;
	private static final String TAG = "SyncBackupManager";
	private static final String BTSYNC_ZIP = "/btsync.zip";
	private static Context context;
	
	public static void init(Context con){
		context = con;
		SharedPreferences manager = context
				.getSharedPreferences(BACKUP, Context.MODE_PRIVATE);
		oldVersion = manager.getString(VERSION, null);
		SharedPreferences.Editor ed = manager.edit();
		ed.putString(VERSION, PreferencesManager.getVersion());
		ed.commit();
	}
	
	public static String getOldVersion(){
		return oldVersion;
	}
	
	public static boolean migrate(){
		// Runs only when no earlier version is known. An existing .sync folder in the working
		// directory wins and the old sibling is deleted; otherwise the old one is renamed into
		// place.
		if(oldVersion == null){
			 File oldSettingDir = new File(Utils.GetWorkingDirectory() + "../.sync");   
			 File newSettingDir = new File(Utils.GetWorkingDirectory() + ".sync");
			 if(!newSettingDir.exists()){
				 if(oldSettingDir.exists()){
					 oldSettingDir.renameTo(newSettingDir);
				 } 
			 } else {
				 if(oldSettingDir.exists()){
					 oldSettingDir.delete();
				 } 
			 }
		}
		return true;
	}
	
	public static boolean exportSettings(String path){
		boolean result = false;
		String zipFile = path + BTSYNC_ZIP;
		String settingsPath = Utils.GetWorkingDirectory() + ".sync";
		File settingsDirectory = new File(settingsPath);
		File[] fileList = settingsDirectory.listFiles();
		if(fileList == null){
			return result;
		}
		int len;
		byte[] buffer = new byte[1024];
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(zipFile);
			ZipOutputStream zos = new ZipOutputStream(fos);
			// Subfolders are skipped, so only top-level files are archived.
			for(File file: fileList){
				if(!file.isDirectory()){
					String fileName = file.getName();
					ZipEntry ze = new ZipEntry(fileName);
					zos.putNextEntry(ze);		
					FileInputStream in = new FileInputStream(settingsPath + File.separator + fileName);
					try {
						while ((len = in.read(buffer)) > 0) {
							zos.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
				}
			}
			 // This entry lets the import side set oldVersion and run migrate.
			 ZipEntry ze = new ZipEntry(VERSION);
			 zos.putNextEntry(ze);	 
			 zos.write(PreferencesManager.getVersion().getBytes());
			 zos.closeEntry();
			 zos.close();
			 Log.d(TAG, "Folder successfully compressed");
			 result = true;
		} catch (IOException e) {
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	public static boolean importSettings(String path){
		boolean result = false;

		try {
			ZipFile zipFile = new ZipFile(path + BTSYNC_ZIP);
			// The archive counts as valid only if both entries exist. Nothing is extracted here.
			String[] needFiles = {"sync.dat", "settings.dat"};
			for (String needFile: needFiles) {
				if(zipFile.getEntry(needFile) == null){
					zipFile.close();
					return result;
				}
			}
			zipFile.close();
		} catch (IOException e1) {
			return result;
		}
		
		// Only the folder path is stored; the no-argument importSettings applies it later.
		SharedPreferences manager = context
				.getSharedPreferences(BACKUP, Context.MODE_PRIVATE);
          SharedPreferences.Editor ed = manager.edit();
          ed.putString(IMPORT_PATH, path );
          ed.commit();
          result = true;
		
	
		return result;
	}
	
	public static void importSettings(){
		Log.d(TAG, "importSettings");
		SharedPreferences manager = context
				.getSharedPreferences(BACKUP, Context.MODE_PRIVATE);
		String importPath = manager.getString(IMPORT_PATH, null); 
		
		if(importPath != null){
			// The pending path is removed before extraction, so a failed import is not retried on
			// the next call.
			SharedPreferences.Editor ed = manager.edit();
			ed.remove(IMPORT_PATH);
			ed.commit();
		} else {
			return;
		}
		
		File importFile = new File(importPath + File.separator + BTSYNC_ZIP);
		if(!importFile.exists()){
			return;
		}
		String settingsPath = Utils.GetWorkingDirectory() + ".sync/";
		File settingsDirectory = new File(settingsPath);
		// The delete and mkdirs steps precede extraction, and entries are written directly under
		// this folder.
		settingsDirectory.delete();
		settingsDirectory.mkdirs();
		ZipInputStream zis = null;
		try{
			zis = new ZipInputStream(new FileInputStream(importFile));
			String settingsRoot = settingsDirectory.getCanonicalPath() + File.separator;
	        ZipEntry ze = null;
	        while((ze = zis.getNextEntry()) != null){
	        	// The version is taken from a single read of up to 1024 bytes and is never written
	        	// to disk.
	        	if(ze.getName().equals(VERSION)){
	        		byte[] buffer = new byte[1024];
	        		int len = zis.read(buffer);
	        		oldVersion = new String(buffer, 0, len);
	        		migrate();
	        		continue;
	        	}
	            byte[] buffer = new byte[1024];
	            File extractFile = new File(settingsPath + ze.getName());
	            // Entries whose canonical path falls outside the settings folder are skipped.
	            if (!extractFile.getCanonicalPath().startsWith(settingsRoot)) {
	            	continue;
	            }
	            FileOutputStream fos = new FileOutputStream(extractFile);
	            try {
	            	int len;
	            	while ((len = zis.read(buffer)) > 0) {
	            		fos.write(buffer, 0, len);
	            	}
	            	fos.flush();
	            } finally {
	            	fos.close();
	            }
	        }
		} catch (FileNotFoundException e) {
			// import is abandoned silently
		} catch (IOException e) {
			// import is abandoned silently
		} finally {
			if(zis != null){
				try {
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
