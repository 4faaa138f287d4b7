// Stand-in for EasyPhotos (com.huantansheng.easyphotos.builder.AlbumBuilder), which no registry here
// serves. start() opens Android's own image picker through a headless fragment of the activity;
// the images picked (at most count) come back to the SelectCallback as Photos whose path is the
// file's path where the media store knows it, else the content address. Picking nothing calls
// nothing. This album has no puzzle or clean menu, and no camera.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class AlbumBuilder {

    private final Activity mActivity;
    private int mCount = 1;

    public AlbumBuilder(Activity activity, ImageEngine imageEngine) {
        mActivity = activity;
    }

    /** The camera's file provider; this album takes no photos, so it is not needed. */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        return this;
    }

    /** How many images may be picked at most. */
    public AlbumBuilder setCount(int selectorMaxCount) {
        mCount = selectorMaxCount;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean shouldShow) {
        return this;
    }

    public void start(SelectCallback callback) {
        if (mCount <= 0) {
            return;
        }
        AlbumFragment fragment = new AlbumFragment();
        fragment.mCount = mCount;
        fragment.mCallback = callback;
        mActivity.getFragmentManager().beginTransaction().add(fragment, "easyphotos_album").commitAllowingStateLoss();
    }

    /** Starts the picker once attached, and hands on its result. */
    public static final class AlbumFragment extends Fragment {

        private static final int REQUEST_PICK = 0x0e9;

        private int mCount;
        private SelectCallback mCallback;
        private boolean mStarted;

        @Override
        public void onResume() {
            super.onResume();
            if (mStarted) {
                return;
            }
            mStarted = true;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mCount > 1);
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) {
                return;
            }
            Context context = getActivity();
            SelectCallback callback = mCallback;
            mCallback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null || callback == null || context == null) {
                return;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            ArrayList<Photo> photos = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            for (Uri uri : uris) {
                if (uri == null || photos.size() >= mCount) {
                    continue;
                }
                Photo photo = toPhoto(context, uri);
                photos.add(photo);
                paths.add(photo.path);
            }
            if (!photos.isEmpty()) {
                callback.onResult(photos, paths, false);
            }
        }

        private static Photo toPhoto(Context context, Uri uri) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            String name = uri.getLastPathSegment();
            long size = 0;
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                        path = cursor.getString(dataIndex);
                    }
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                        name = cursor.getString(nameIndex);
                    }
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (sizeIndex >= 0) {
                        size = cursor.getLong(sizeIndex);
                    }
                }
            } catch (RuntimeException e) {
                // a provider that cannot be queried: keep the address as the path
            }
            String type = context.getContentResolver().getType(uri);
            return new Photo(name, path, System.currentTimeMillis(), 0, 0, size, 0, type == null ? "image/*" : type);
        }
    }
}
