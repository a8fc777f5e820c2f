/*
 * File categories with their extension lists, used to pick a category and an icon. getType asks
 * Android's MimeTypeMap first and maps the audio, video, image and text top-level types directly.
 * Otherwise it returns the first category, in declaration order, whose list holds the extension,
 * or Unknown if none does.
 */
package com.brinodex.sync.service;

import android.webkit.MimeTypeMap;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

public enum SyncFileType {
	Unknown(),
	Photo("jpeg","jpe","jpg", "gif", "tiff", "tif", "png","bmp", "wdp","jxr","hdp","ico"),
	Video("mkv","wm","m4v","wmv","asf","mov","mp4","3g2","3gp","mp4v","avi","pyv","3gpp","3gp2"),
	Music("qcp","wav","mp3","m4r","m4a","aac","amr","wma", "3g2","3gp","mp4","wm","asf","3gpp","3gp2","mpa","adt","adts","pya"),
	Text("txt"),
	PDF("pdf"),
	Archive("zip","rar", "7z", "gz","tar", "pak", "zipx", "cab", "cfx", "sfx", "z", "bz2", "a", "ar", "tar"),
	Documents("doc", "docx", "dot", "dotx", "xls", "xlsx"),
	Book("epub", "mobi"),
	Hidden();

	private final String[] extensions;
	SyncFileType(String... exts) {
		extensions = exts;
	}

	/**
	 * Matches the filename's extension against this category's list, ignoring case. A null name,
	 * or a category without extensions such as Unknown or Hidden, gives false.
	 */
	public Boolean validate(String filename) {
		if (filename == null || extensions == null || extensions.length==0)
			return false;
		String ext = Utils.fileExt(filename);
		if (ext == "") {
			return false;
		}
		for (String e : extensions) {
			if (e.equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}

	public static int getImageID(String fileName) {
		SyncFileType type = getType(fileName);
		return type.getImageID();
	}

	public static SyncFileType getType(String filename) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// E.g. "song.mp3" usually maps to "audio/mpeg", which is trimmed to "audio" and gives
		// Music.
		String mimeType = mime.getMimeTypeFromExtension(Utils.fileExt(filename));
		if (mimeType != null) {
			int slash = mimeType.indexOf('/');
			if (slash >= 0) {
				mimeType = mimeType.substring(0, slash);
			}
			if (mimeType.equalsIgnoreCase("audio"))
				return Music;
			if (mimeType.equalsIgnoreCase("video"))
				return Video;
			if (mimeType.equalsIgnoreCase("image"))
				return Photo;
			if (mimeType.equalsIgnoreCase("text"))
				return Text;
		}
		// Declaration order settles shared extensions: "mp4" and "3gp" reach Video before Music in
		// this loop.
		for (SyncFileType type : values()) {
			if (type.validate(filename)) {
				return type;
			}
		}
		return Unknown;
	}

	/**
	 * Text and Documents share one icon, and Unknown, Hidden and anything else unlisted fall back
	 * to file_common.
	 */
	public int getImageID() 
	{
		switch (this) {
			case Photo:
				return R.drawable.file_image;
			case Video:
				return R.drawable.file_video;
			case Music:
				return R.drawable.file_audio;
			case PDF:
				return R.drawable.file_pdf;
			case Archive:
				return R.drawable.file_archive;
			case Text:
				return R.drawable.file_doc;
			case Documents:
				return R.drawable.file_doc;
			case Book:
				return R.drawable.file_book;
		}
		return R.drawable.file_common;
	}
}
