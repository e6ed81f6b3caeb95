/*
 * Shows a read-only grid of image URLs, one cell per model with no add entry, using the same cell
 * layout as the picker. The list is held by reference, so its current size drives the count. Each
 * cell is inflated anew on every call.
 */
package com.customer.xiangpu.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.ImageFileUrlModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConsultationPhotoShowAdapter extends BaseAdapter {
    private Context mContext;
    private List<ImageFileUrlModel> mImageFileUrlModelList;

    public ConsultationPhotoShowAdapter(Context context, List<ImageFileUrlModel> imageFileUrlModelList) {
        mContext = context;
        mImageFileUrlModelList = imageFileUrlModelList;
    }

    @Override
    public int getCount() {
        return mImageFileUrlModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageFileUrlModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_consultation_photo, null);
        SimpleDraweeView photo = (SimpleDraweeView) view.findViewById(R.id.photo);
        // Center-crop fills the cell while keeping the aspect ratio, trimming whichever side
        // overflows.
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setImageURI(mImageFileUrlModelList.get(position).getUrl());
        return view;
    }
}
