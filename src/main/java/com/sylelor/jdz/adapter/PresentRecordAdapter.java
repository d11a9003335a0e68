/*
 * Shows the withdrawal record list: each row has a signed amount, a status label, a description
 * and a time. getView reuses rows through the holder stored in the view tag. It labels the row
 * through formatStatus and chooses the sign and colour from the status. For status 0 it shows the
 * creation time; for any other status it shows the update time.
 */
package com.sylelor.jdz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.bean.result.PresentRecordResult.Data;
import com.sylelor.jdz.tools.StringUtil;

import java.util.ArrayList;

/**
 * 提现记录适配器
 */
public class PresentRecordAdapter extends BaseAdapter
{
    
    private ArrayList<Data> data;
    
    private LayoutInflater inflater;
    
    /**
     * Kept as a field rather than a local, so it always points at the holder of the row bound most
     * recently; each getView reassigns it before use.
     */
    private ViewHolder holder = null;
    
    private Context context;
    
    public PresentRecordAdapter(Context context, ArrayList<Data> data)
    {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
        // A null list means zero rows; the other methods assume a list is present once the count
        // is positive.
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
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_present_record_item, null);
            holder.tv_record_money = (TextView)convertView.findViewById(R.id.tv_record_money);
            holder.tv_record_type = (TextView)convertView.findViewById(R.id.tv_record_type);
            holder.tv_record_content = (TextView)convertView.findViewById(R.id.tv_record_content);
            holder.tv_record_time = (TextView)convertView.findViewById(R.id.tv_record_time);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // The numeric status is turned into text first, so formatStatus compares strings such as
        // "2" rather than ints.
        holder.tv_record_type.setText(formatStatus(String.valueOf(data.get(position).getStatus())));
        // Status 3 is the refused withdrawal, and only that status shows a "+" amount in the plus
        // colour; every other status, including 0, 1, 2 and 4, shows a "-" amount in red.
        if (data.get(position).getStatus() == 3)
        {
            // The sign is added only if the number's string form lacks it, so a stored -20 under a
            // non-refused status is shown once as "-20" formatted to two decimals, not "--20".
            if (!String.valueOf(data.get(position).getMoney()).startsWith("+"))
            {
                holder.tv_record_money.setText("+" + StringUtil.formatNumber(data.get(position).getMoney(), 2));
            }
            else
            {
                holder.tv_record_money.setText(StringUtil.formatNumber(data.get(position).getMoney(), 2));
            }
            holder.tv_record_money.setTextColor(context.getResources().getColor(R.color.present_record_plus_color));
        }
        else
        {
            if (!String.valueOf(data.get(position).getMoney()).startsWith("-"))
            {
                holder.tv_record_money.setText("-" + StringUtil.formatNumber(data.get(position).getMoney(), 2));
            }
            else
            {
                holder.tv_record_money.setText(StringUtil.formatNumber(data.get(position).getMoney(), 2));
            }
            holder.tv_record_money.setTextColor(context.getResources().getColor(R.color.tab_title_red));
        }
        holder.tv_record_content.setText(data.get(position).getContent());
        if (data.get(position).getStatus() != 0)
        {
            holder.tv_record_time.setText(StringUtil.formatDatetime2(data.get(position).getUpdate_time()));
        }
        else
        { // 申请提现的时间只有创建时间 ，没有操作时间
            holder.tv_record_time.setText(StringUtil.formatDatetime2(data.get(position).getCreate_time()));
        }
        return convertView;
    }
    
    /**
     * Maps status "0" to "4" to their labels, for example "2" to "提现成功"; any other value gives an
     * empty string, so the type view is left blank.
     */
    private String formatStatus(String status)
    {
        String str = "";
        if (status.equals("0"))
        {
            str = "申请提现";
        }
        else if (status.equals("1"))
        {
            str = "已审核未打款";
        }
        else if (status.equals("2"))
        {
            str = "提现成功";
        }
        else if (status.equals("3"))
        {
            str = "拒绝提现";
        }
        else if (status.equals("4"))
        {
            str = "冻结提现";
        }
        return str;
    }
    
    static class ViewHolder
    {
        private TextView tv_record_money, tv_record_type, tv_record_content, tv_record_time;
    }
    
    public ArrayList<Data> getData()
    {
        return data;
    }
    
    /**
     * Only the reference changes; notifyDataSetChanged must follow for the list to update.
     */
    public void setData(ArrayList<Data> data)
    {
        this.data = data;
    }
    
}
