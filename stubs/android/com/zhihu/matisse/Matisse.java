/*
 * Stand-in for the Matisse image picker library, which no registry serves. The fluent chain
 * ends in forResult, which opens the system's document picker for the chosen image types
 * (ACTION_GET_CONTENT, several items when more than one may be picked); obtainResult reads the
 * picked Uris back from the result Intent.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private static final String TAG = "Matisse";

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** The Uris picked, in order; empty when the result carries none. */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null && !result.contains(uri)) {
                    result.add(uri);
                }
            }
        }
        if (result.isEmpty() && data.getData() != null) {
            result.add(data.getData());
        }
        return result;
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /** The options of one pick. */
    public static final class SelectionCreator {
        private final Activity mActivity;
        private final Set<MimeType> mMimeTypes;
        private boolean mCountable;
        private int mMaxSelectable = 1;
        private int mOrientation;
        private float mThumbnailScale = 0.5f;
        private ImageEngine mImageEngine;

        SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
            mActivity = activity;
            mMimeTypes = mimeTypes;
        }

        /** Numbered picks; the system picker has no numbering, so this is only kept. */
        public SelectionCreator countable(boolean countable) {
            mCountable = countable;
            return this;
        }

        public SelectionCreator maxSelectable(int maxSelectable) {
            mMaxSelectable = maxSelectable;
            return this;
        }

        /** Picker screen orientation; the system picker chooses its own, so this is only kept. */
        public SelectionCreator restrictOrientation(int orientation) {
            mOrientation = orientation;
            return this;
        }

        /** Thumbnail size factor; the system picker sizes its own, so this is only kept. */
        public SelectionCreator thumbnailScale(float scale) {
            mThumbnailScale = scale;
            return this;
        }

        public SelectionCreator imageEngine(ImageEngine imageEngine) {
            mImageEngine = imageEngine;
            return this;
        }

        /** Opens the picker; the result comes to the activity's onActivityResult. */
        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            if (mMimeTypes != null && !mMimeTypes.isEmpty()) {
                String[] types = new String[mMimeTypes.size()];
                int i = 0;
                for (MimeType type : mMimeTypes) {
                    types[i++] = type.toString();
                }
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
            }
            if (mMaxSelectable > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            try {
                mActivity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no image picker installed", e);
            }
        }
    }
}
