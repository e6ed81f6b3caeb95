package com.customer.xiangpu.view.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.LawyerGoodFiledModel;

import java.util.List;

/**
 * Checkable list of specialty fields. Ticking a row writes its state straight into the model, so
 * the caller reads the choice back with isCheck.
 */
public class LawyerGoodFieldAdapter extends BaseAdapter {

    private Context mContext;
    private List<LawyerGoodFiledModel> mLawyerGoodFieldList;

    public LawyerGoodFieldAdapter(Context context, List<LawyerGoodFiledModel> lawyerGoodFieldList) {
        mContext = context;
        mLawyerGoodFieldList = lawyerGoodFieldList;
    }

    @Override
    public int getCount() {
        return mLawyerGoodFieldList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLawyerGoodFieldList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(mContext, R.layout.item_lawyer_good_field, null);

        final CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
        final LawyerGoodFiledModel model = mLawyerGoodFieldList.get(position);
        check.setText(model.getName());
        check.setChecked(model.isCheck());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setCheck(check.isChecked());
            }
        });
        return convertView;
    }
}
