/*
 * Lists the user's invited friends ("徒弟"): each row shows a phone number formatted by
 * Tools.formatPhone and that friend's total earnings. Rows are reused through a ViewHolder kept in
 * the view tag, and the list can be replaced with setData.
 */
package com.sylelor.jdz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.bean.result.InvitedFriendsResult.Data;
import com.sylelor.jdz.tools.StringUtil;
import com.sylelor.jdz.tools.Tools;

import java.util.ArrayList;

/**
 * 我的徒弟适配器
 */
public class MyApprenticeAdapter extends BaseAdapter
{
    private Context context;
    
    private ArrayList<Data> data;
    
    private LayoutInflater inflater;
    
    public MyApprenticeAdapter(Context context, ArrayList<Data> data)
    {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so getView is not called until a list is present.
        return data == null ? 0 : data.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_my_apprentice_item, null);
            holder.tv_my_apprentice_phone = (TextView)convertView.findViewById(R.id.tv_my_apprentice_phone);
            holder.tv_my_apprentice_time = (TextView)convertView.findViewById(R.id.tv_my_apprentice_time);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_my_apprentice_phone.setText(Tools.formatPhone(data.get(position).getMobile()));
        // The view named tv_my_apprentice_time shows no time; it is filled with the all_profit
        // label, prev_money formatted to two decimals, and the rice_bean unit text joined in that
        // order.
        holder.tv_my_apprentice_time.setText(context.getResources().getString(R.string.all_profit)
            + StringUtil.formatNumber(data.get(position).getPrev_money(), 2)
            + context.getResources().getString(R.string.rice_bean));
        return convertView;
    }
    
    static class ViewHolder
    {
        private TextView tv_my_apprentice_phone;
        
        private TextView tv_my_apprentice_time;
    }
    
    public ArrayList<Data> getData()
    {
        return data;
    }
    
    /**
     * Swaps the list reference only; call notifyDataSetChanged afterwards so the rows redraw.
     */
    public void setData(ArrayList<Data> data)
    {
        this.data = data;
    }
    
}
