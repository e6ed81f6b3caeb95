/*
 * Backs a photo-picker grid whose positions run over already-uploaded images, then locally picked
 * files, then one trailing add entry. The URL model list may be null, which means only local files
 * are shown. The file list must be non-null, because every method reads its size. getCount,
 * getItem, getItemViewType and getView all apply the same index split, so changing the order in
 * one means changing all four.
 */
package com.customer.xiangpu.view.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.ImageFileUrlModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConsultationPhotoPickAdapter extends BaseAdapter {
    private static final int TYPE_SHOW_PHOTO = 0;
    private static final int TYPE_ADD_PHOTO = 1;
    private Context mContext;
    private List<ImageFileUrlModel> mImageFileUrlModelList;
    private List<Uri> mFilePathList;

    public ConsultationPhotoPickAdapter(Context context, List<ImageFileUrlModel> imageFileUrlModelList, List<Uri> filePathList) {
        mContext = context;
        mImageFileUrlModelList = imageFileUrlModelList;
        mFilePathList = filePathList;
    }

    @Override
    public int getCount() {
        // With 2 uploaded images and 3 local files the count is 6. With no images and no files it
        // is 1, which leaves only the add entry.
        return mImageFileUrlModelList == null ? mFilePathList.size() + 1 : mImageFileUrlModelList.size() + mFilePathList.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two matches TYPE_SHOW_PHOTO and TYPE_ADD_PHOTO, and the values getItemViewType returns
        // must stay within 0 to 1.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Continuing the example of 2 images and 3 files: positions 0 and 1 return image models,
        // positions 2 to 4 return the Uri at position minus 2, and position 5, the add entry,
        // returns null.
        return mImageFileUrlModelList == null ? (position < mFilePathList.size() ? mFilePathList.get(position) : null) : (position < mImageFileUrlModelList.size() ? mImageFileUrlModelList.get(position) : (position < (mImageFileUrlModelList.size() + mFilePathList.size()) ? mFilePathList.get(position - mImageFileUrlModelList.size()) : null));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // The last item is always the "add photo" entry
    @Override
    public int getItemViewType(int position) {
        return mImageFileUrlModelList == null ? (position == mFilePathList.size() ? TYPE_ADD_PHOTO : TYPE_SHOW_PHOTO) : (((position == (mImageFileUrlModelList.size() + mFilePathList.size())) ? TYPE_ADD_PHOTO : TYPE_SHOW_PHOTO));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_consultation_photo, null);
        int type = getItemViewType(position);
        SimpleDraweeView photo = (SimpleDraweeView) view.findViewById(R.id.photo);
        if (type == TYPE_ADD_PHOTO) {
            photo.setScaleType(ImageView.ScaleType.FIT_XY);
            photo.setImageResource(R.mipmap.icon_add_photo);
        } else {
            // Each photo branch sets CENTER_CROP itself, because the add icon above uses FIT_XY.
            if (mImageFileUrlModelList == null) {
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setImageURI(mFilePathList.get(position));
            } else if (position < mImageFileUrlModelList.size()) {
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setImageURI(mImageFileUrlModelList.get(position).getUrl());
            } else {
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setImageURI(mFilePathList.get(position - mImageFileUrlModelList.size()));
            }
        }
        return view;
    }
}
