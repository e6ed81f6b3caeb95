/*
 * Binds home-page consultation rows with avatar, name, grade, title, status and time, and can add
 * a quick action button for lawyers. Two settings fixed at construction control the button:
 * quickReplyFlag turns it on or off, and type chooses between the grab label and the reply label.
 * The customer type is read from the CustomerState singleton at each bind, so rows follow login
 * changes once they are rebound. A tap only forwards the row position to the OnCommonClickListener
 * given to the five-argument constructor.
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
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.view.home.OnCommonClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页的列表
 */

public class HomeConsultationAdapter extends BaseAdapter {
    /**
     * type only selects the button label. Both values lead to the same listener call, so the
     * receiver has to know which mode it built the adapter with.
     */
    public static final int TYPE_GRAB = 0;
    public static final int TYPE_REPLY = 1;
    private Context mContext;
    private List<ConsultationModel> mConsultationModelList;
    private int type;
    /**
     * The true initializer never takes effect, because both constructors overwrite it.
     */
    private boolean mQuickReplyFlag = true;
    /**
     * Stays null with the four-argument constructor, so the button appears but taps are ignored.
     */
    private OnCommonClickListener mOnCommonClickListener;

    public HomeConsultationAdapter(Context context, List<ConsultationModel> consultationModelList, final int type, boolean quickReplyFlag) {
        mContext = context;
        mConsultationModelList = consultationModelList;
        this.type = type;
        mQuickReplyFlag = quickReplyFlag;
    }

    public HomeConsultationAdapter(Context context, List<ConsultationModel> consultationModelList, final int type, boolean quickReplyFlag, OnCommonClickListener onCommonClickListener) {
        mContext = context;
        mConsultationModelList = consultationModelList;
        this.type = type;
        mQuickReplyFlag = quickReplyFlag;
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
        View view = View.inflate(mContext, R.layout.item_consultation, null);
        SimpleDraweeView userHeader = (SimpleDraweeView) view.findViewById(R.id.user_header);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView talentGrade = (TextView) view.findViewById(R.id.talent_grade);
        TextView question = (TextView) view.findViewById(R.id.question);
        TextView status = (TextView) view.findViewById(R.id.status);
        TextView time = (TextView) view.findViewById(R.id.time);

        // The button keeps the layout's own state unless the flag is on and the customer is a
        // lawyer. In every other case it is not touched.
        if (mQuickReplyFlag) {
            //只有律师才可以快速抢单和快速回复
            if (TextUtils.equals(CustomerState.getInstance().getType(), CustomerState.TYPE_LAWYER)) {
                TextView reply = (TextView) view.findViewById(R.id.reply);
                reply.setVisibility(View.VISIBLE);
                // A type other than TYPE_GRAB or TYPE_REPLY makes the button visible with neither
                // a label nor a listener set.
                if (type == TYPE_GRAB) {
                    reply.setText(R.string.grab_consultation_quickly);
                    reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mOnCommonClickListener) {
                                // Only the position is reported. For example, tapping the third
                                // row calls onCommonClick(2) in either mode.
                                mOnCommonClickListener.onCommonClick(position);
                            }
                        }
                    });
                } else if (TYPE_REPLY == type) {
                    reply.setText(R.string.reply_consultation_quickly);
                    reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != mOnCommonClickListener) {
                                mOnCommonClickListener.onCommonClick(position);
                            }
                        }
                    });
                }
            }
        }

        // The model is read after the button setup. The order does not matter, because the button
        // code uses only position and not the model.
        ConsultationModel consultationModel = mConsultationModelList.get(position);
        userHeader.setImageURI(consultationModel.getHeaderUrl());
        username.setText(consultationModel.getUsername());
        talentGrade.setText(consultationModel.getTalentGrade());
        question.setText(consultationModel.getTitle());
        status.setText(consultationModel.getStatus());
        time.setText(consultationModel.getTime());

        return view;
    }
}
