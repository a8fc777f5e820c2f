/*
 * Reports whether the reflected volume list holds any removable volume.
 */
package com.brinodex.sync.utils;

import android.content.Context;

import java.util.List;

public class StorageUtils
{
	public static boolean hasExternalCard(Context context)
	{
        List<StorageInfo> storages = StorageInfo.getStorageVolumes(context);
        return StorageInfo.hasSd(storages);

	}
}
