/*
 * Lists lawyers with avatar, name, phone and specialty, and gives each row a consult button. The
 * adapter does not act on the tap itself. It hands the row position to the
 * OnRightNowConsultationClickListener passed at construction, which decides what happens. Rows are
 * inflated anew on each call.
 */
package com.customer.xiangpu.view.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.LawyerModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LawyerAdapter extends BaseAdapter {
    private Context mContext;
    private List<LawyerModel> mLawyerModelList;
    /**
     * May be null, in which case taps are ignored rather than failing.
     */
    private OnRightNowConsultationClickListener mOnClickListener;

    public LawyerAdapter(Context context, List<LawyerModel> lawyerModelList, final OnRightNowConsultationClickListener onClickListener) {
        mContext = context;
        mLawyerModelList = lawyerModelList;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mLawyerModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLawyerModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_lawyer, null);
        SimpleDraweeView userHeader = (SimpleDraweeView) view.findViewById(R.id.user_header);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView specialty = (TextView) view.findViewById(R.id.specialty);
        TextView consult = (TextView) view.findViewById(R.id.consult);

        LawyerModel lawyerModel = mLawyerModelList.get(position);
        userHeader.setImageURI(lawyerModel.getHeaderUrl());
        username.setText(lawyerModel.getName());
        phone.setText(lawyerModel.getPhone());
        specialty.setText(lawyerModel.getSpecialty());

        // A new listener is attached on every bind and captures the final position, so a tap
        // reports the index this row had when it was bound.
        consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(position);
                }
            }
        });

        return view;
    }

    /**
     * Callback for the consult button, receiving the adapter position of the tapped row.
     */
    public interface OnRightNowConsultationClickListener {
        void onClick(int position);
    }
}
