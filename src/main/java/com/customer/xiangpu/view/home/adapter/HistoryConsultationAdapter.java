/*
 * Lists past consultations with the asker's avatar, name, title, category and reply count, and in
 * normal mode adds a close button to each row. The mode is fixed at construction. The optional
 * OnCommonClickListener receives the row position when the close button of an open consultation is
 * tapped. Built with the three-argument constructor, the button still shows but taps do nothing.
 */
package com.customer.xiangpu.view.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.ConsultationModel;
import com.customer.xiangpu.view.home.OnCommonClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HistoryConsultationAdapter extends BaseAdapter {
    /**
     * Only TYPE_NORMAL changes behavior in getView. Any other value, TYPE_LAWYER included, leaves
     * the reply view as the layout defines it.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_LAWYER = 1;
    private Context mContext;
    private List<ConsultationModel> mConsultationModelList;
    private int mType;
    /**
     * Null when built with the three-argument constructor, and the click handler checks for that.
     */
    private OnCommonClickListener mOnCommonClickListener;

    public HistoryConsultationAdapter(Context context, List<ConsultationModel> consultationModelList, final int type) {
        mContext = context;
        mConsultationModelList = consultationModelList;
        mType = type;
    }

    public HistoryConsultationAdapter(Context context, List<ConsultationModel> consultationModelList, final int type, OnCommonClickListener onCommonClickListener) {
        mContext = context;
        mConsultationModelList = consultationModelList;
        mType = type;
        mOnCommonClickListener = onCommonClickListener;
    }

    @Override
    public int getCount() {
        return mConsultationModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mConsultationModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_history_consultation, null);
        SimpleDraweeView userHeader = (SimpleDraweeView) view.findViewById(R.id.user_header);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView question = (TextView) view.findViewById(R.id.question);
        TextView type = (TextView) view.findViewById(R.id.type);
        TextView replyCount = (TextView) view.findViewById(R.id.reply_count);

        ConsultationModel consultationModel = mConsultationModelList.get(position);
        userHeader.setImageURI(consultationModel.getHeaderUrl());
        username.setText(consultationModel.getUsername());
        question.setText(consultationModel.getTitle());
        type.setText(consultationModel.getType());
        replyCount.setText(consultationModel.getReplyCount());

        if (mType == TYPE_NORMAL) {
            TextView close = (TextView) view.findViewById(R.id.reply);
            close.setVisibility(View.VISIBLE);
            // A status exactly equal to the fixed literal shows the finished text and gets a null
            // listener, so a tap does nothing. Every other status, including null, is treated as
            // open and closable.
            if (TextUtils.equals("已结束", consultationModel.getStatus())) {
                close.setText(R.string.status_finish);
                close.setOnClickListener(null);
            } else {
                close.setText(R.string.close_consultation);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCommonClickListener != null) {
                            // Only the position is passed. A receiver that needs the model has to
                            // index the same list, so the list must not have changed since the row
                            // was bound.
                            mOnCommonClickListener.onCommonClick(position);
                        }
                    }
                });
            }
        }
        return view;
    }
}
