/*
 * Lists replies with the replier's avatar, name, firm, content and time, plus a consult button
 * that opens an online consultation with that replier. Whether the button shows depends on the
 * current customer type. What a tap does depends on login state. Both are read from the
 * CustomerState singleton. Rows are inflated fresh on each call.
 */
package com.customer.xiangpu.view.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.CustomerState;
import com.customer.xiangpu.model.ReplayModel;
import com.customer.xiangpu.view.home.normal.OnlineConsultationActivity;
import com.customer.xiangpu.view.login.LoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConsultationReplayAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReplayModel> mReplayModelList;

    public ConsultationReplayAdapter(Context context, List<ReplayModel> replayModelList) {
        mContext = context;
        mReplayModelList = replayModelList;
    }

    @Override
    public int getCount() {
        return mReplayModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mReplayModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_replay, null);
        SimpleDraweeView userHeader = (SimpleDraweeView) view.findViewById(R.id.user_header);
        TextView username = (TextView) view.findViewById(R.id.username);
        TextView dept = (TextView) view.findViewById(R.id.dept);
        TextView answer = (TextView) view.findViewById(R.id.answer);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView consult = (TextView) view.findViewById(R.id.consult);

        // Declared final so the click listener below can capture it and send this row's lawyer id
        // and name.
        final ReplayModel replayModel = mReplayModelList.get(position);
        userHeader.setImageURI(replayModel.getHeaderUrl());
        username.setText(replayModel.getUsername());
        dept.setText(replayModel.getLawFirm());
        answer.setText(replayModel.getContent());
        time.setText(replayModel.getTime());
        // Lawyer-type customers never see the button. The type is read at bind time, so a change
        // appears only once rows are bound again.
        if (TextUtils.equals(CustomerState.getInstance().getType(), CustomerState.TYPE_LAWYER)){
            consult.setVisibility(View.GONE);
        }else {
            consult.setVisibility(View.VISIBLE);
            consult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked at tap time, not at bind time. A user who logs in after the
                    // list appears goes straight to the consultation on the next tap. Otherwise
                    // the login screen opens and no lawyer data is passed.
                    if (CustomerState.getInstance().isLogin()){
                        Intent intent=new Intent(mContext, OnlineConsultationActivity.class);
                        // These two extras are the only data handed to the consultation screen.
                        intent.putExtra("lawyerId",replayModel.getLawyerId());
                        intent.putExtra("lawyerName",replayModel.getUsername());
                        mContext.startActivity(intent);
                    }else {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            });
        }
        return view;
    }
}
