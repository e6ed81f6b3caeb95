package com.customer.xiangpu.view.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.customer.xiangpu.R;
import com.customer.xiangpu.model.MessageModel;

import java.util.List;

/**
 * The user's messages: title, content and time of each.
 */
public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageModel> mMessageModelList;

    public MessageAdapter(Context context, List<MessageModel> messageModelList) {
        mContext = context;
        mMessageModelList = messageModelList;
    }

    @Override
    public int getCount() {
        return mMessageModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = View.inflate(mContext, R.layout.item_message, null);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        TextView time = (TextView) convertView.findViewById(R.id.time);

        MessageModel messageModel = mMessageModelList.get(position);
        title.setText(messageModel.getTitle());
        content.setText(messageModel.getContent());
        time.setText(messageModel.getTime());
        return convertView;
    }
}
