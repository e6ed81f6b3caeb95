/*
 * List adapter that shows one text row per rule entry, filled from the entry's type value. Count,
 * items and ids come straight from the list given to the constructor.
 */
package com.customer.xiangpu.view.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.LawyerPopularizationRuleModel;

import java.util.List;

public class LawyerPopularizationRuleAdapter extends BaseAdapter {

    private Context mContext;
    private List<LawyerPopularizationRuleModel> mRuleModelList;

    /**
     * Stores the caller's list reference directly; a null list fails on the first getCount call.
     */
    public LawyerPopularizationRuleAdapter(Context context, List<LawyerPopularizationRuleModel> ruleModelList) {
        mContext = context;
        mRuleModelList = ruleModelList;
    }

    @Override
    public int getCount() {
        return mRuleModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRuleModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so the only content set is the
        // rule text below.
        convertView = View.inflate(mContext, R.layout.item_lawyer_popularization_rule, null);

        TextView ruleTextView = (TextView) convertView.findViewById(R.id.rule);
        LawyerPopularizationRuleModel ruleModel = mRuleModelList.get(position);
        ruleTextView.setText(ruleModel.getType());
        return convertView;
    }
}
