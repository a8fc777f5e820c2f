/*
 * Stand-in for com.example.android.bitmapfun.ui.ImageGridFragment, the Android "bitmapfun" sample's
 * image grid as the app's SelectActivity uses it (sample code, served by no registry): a grid of
 * the device's photos (MediaStore), each checked or not in the selection set handed over by
 * setChecked, which holds the photos' file paths. Thumbnails are decoded scaled down.
 */
package com.example.android.bitmapfun.ui;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageGridFragment extends Fragment {

    private static final int THUMBNAIL_SIZE = 160;
    private Set<String> checked = new HashSet<String>();
    private final List<String> images = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public void setChecked(Set<String> checked) {
        this.checked = checked;
    }

    public void selectAll() {
        checked.addAll(images);
        update();
    }

    public void deselectAll() {
        checked.removeAll(images);
        update();
    }

    /** The caller's SHOW_ values: 0 while a photo is not checked, 1 when all are, 2 when there are none. */
    public int hasAll() {
        if (images.isEmpty()) {
            return 2;
        }
        return checked.containsAll(images) ? 1 : 0;
    }

    public void update() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        images.clear();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(THUMBNAIL_SIZE);
        adapter = new ArrayAdapter<String>(getActivity(), 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                view.setLayoutParams(new GridView.LayoutParams(THUMBNAIL_SIZE, THUMBNAIL_SIZE));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(decodeThumbnail(getItem(position)));
                view.setPadding(4, 4, 4, 4);
                view.setBackgroundColor(checked.contains(getItem(position)) ? Color.rgb(0x1E, 0x6F, 0xB8) : Color.TRANSPARENT);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (!checked.remove(path)) {
                    checked.add(path);
                }
                update();
                getActivity().supportInvalidateOptionsMenu();
            }
        });
        return grid;
    }

    private static android.graphics.Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
