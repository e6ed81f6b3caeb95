/*
 * List adapter that shows one row per ranking entry. Each row has a header image that
 * SimpleDraweeView loads from the entry's url, plus a username and a grade text. Row count, items
 * and ids all come straight from the list handed to the constructor.
 */
package com.customer.xiangpu.view.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.LawyerPopularizationRankingModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LawyerPopularizationAdapter extends BaseAdapter {

    private Context mContext;
    private List<LawyerPopularizationRankingModel> mRankingModelList;

    /**
     * Keeps the caller's list reference. The list must be non-null, since getCount calls size on
     * it directly.
     */
    public LawyerPopularizationAdapter(Context context, List<LawyerPopularizationRankingModel> rankingModelList) {
        mContext = context;
        mRankingModelList = rankingModelList;
    }

    @Override
    public int getCount() {
        return mRankingModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRankingModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an entry's id changes whenever entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no view state
        // carries over from an earlier row.
        convertView = View.inflate(mContext, R.layout.item_lawyer_popularization, null);

        SimpleDraweeView userHeader = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
        TextView username = (TextView) convertView.findViewById(R.id.username);
        TextView talentGrade = (TextView) convertView.findViewById(R.id.talent_grade);

        LawyerPopularizationRankingModel rankingModel = mRankingModelList.get(position);
        userHeader.setImageURI(rankingModel.getHeaderUrl());
        username.setText(rankingModel.getUsername());
        talentGrade.setText(rankingModel.getTalentGrade());
        return convertView;
    }
}
