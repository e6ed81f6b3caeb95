/*
 * Binds a list of ranking entries to rows that show a rank badge, an avatar, a name and a
 * highlighted answer count. The list is held by reference, so getCount and each row reflect
 * whatever the list contains when the view asks again. Every getView call inflates a fresh row
 * instead of reusing convertView, so nothing set on one row carries into another.
 */
package com.customer.xiangpu.view.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.ConsultationAnswerRankingModel;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ConsultationAnswerRankingAdapter extends BaseAdapter {
    private Context mContext;
    private List<ConsultationAnswerRankingModel> mRankingModelList;

    public ConsultationAnswerRankingAdapter(Context context, List<ConsultationAnswerRankingModel> rankingModelList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.item_consultation_answer_ranking, null);
        TextView sort = (TextView) view.findViewById(R.id.sort);
        SimpleDraweeView userHeader = (SimpleDraweeView) view.findViewById(R.id.user_header);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView count = (TextView) view.findViewById(R.id.count);

        ConsultationAnswerRankingModel model = mRankingModelList.get(position);
        userHeader.setImageURI(model.getHeaderUrl());
        // Ranks "1" to "3" are compared as strings and get a medal image as background with no
        // text set. Any other value is written as text instead.
        if (TextUtils.equals("1", model.getSort())) {
            sort.setBackgroundResource(R.mipmap.ranking_first);
        } else if (TextUtils.equals("2", model.getSort())) {
            sort.setBackgroundResource(R.mipmap.ranking_second);
        } else if (TextUtils.equals("3", model.getSort())) {
            sort.setBackgroundResource(R.mipmap.ranking_third);
        } else {
            sort.setText(model.getSort());
        }
        name.setText(model.getName());

        // One character follows the count, and the color span covers only the count's characters.
        // For example, a count of "12" builds a three-character string with indices 0 to 2 colored
        // and the last character left plain. getCount must not return null, because its length is
        // read for the span end.
        SpannableString spannableString = new SpannableString(model.getCount() + "题");
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f59c02")), 0, model.getCount().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        count.setText(spannableString);
        return view;
    }
}
