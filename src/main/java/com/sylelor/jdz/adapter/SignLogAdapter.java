/*
 * Shows a month of days as cells and marks the days that have a sign-in. The constructor pulls a
 * day number from each sign-in record's date text into currDays. getView rebuilds the
 * position-to-marked map by matching every month day against currDays. It then shows the day
 * number and sets the selected state and circle background from that map.
 */
package com.sylelor.jdz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.bean.result.SignLogResult;
import com.sylelor.jdz.tools.DebugUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 签到记录适配器
 */
public class SignLogAdapter extends BaseAdapter
{
    private Context context;
    
    /**
     * Day numbers for each cell, in display order; the cell count and isSelected keys come from
     * this list.
     */
    private ArrayList<Integer> monthDays;
    
    private ArrayList<SignLogResult.Data> data;
    
    private LayoutInflater inflater;
    
    /**
     * Day numbers parsed from the sign-in records, in record order; duplicates only mean one day
     * is matched more than once.
     */
    private ArrayList<Integer> currDays;
    
    /**
     * Cell position to marked flag, set false for every position up front so a lookup never
     * returns null while the month has at least one day.
     */
    private Map<Integer, Boolean> isSelected;
    
    public SignLogAdapter(Context context, ArrayList<Integer> monthDays, ArrayList<SignLogResult.Data> data)
    {
        this.context = context;
        this.monthDays = monthDays;
        this.data = data;
        inflater = LayoutInflater.from(context);
        currDays = new ArrayList<Integer>();
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < monthDays.size(); i++)
        {
            isSelected.put(i, false);
        }
        // Each date string must be at least six characters long, and the text from index 6 onward
        // must parse as an int, or the constructor throws.
        for (int j = 0; j < data.size(); j++)
        {
            // day of month taken from the sign-in date
            currDays.add(Integer.parseInt(data.get(j).getCreate_time_f().substring(6)));
        }
        DebugUtility.showLog("currDays:" + currDays.toString());
    }
    
    @Override
    public int getCount()
    {
        return monthDays == null ? 0 : monthDays.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return monthDays.get(position);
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
            convertView = inflater.inflate(R.layout.activity_sign_log_item, null);
            holder.tv_sign_log_item = (TextView)convertView.findViewById(R.id.tv_sign_log_item);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // The whole map is recomputed on every bind: for each cell the inner loop stops at the
        // first matching sign-in day with true, so a later non-match can't reset it. With no
        // sign-ins the inner loop never runs and every cell keeps the false from the constructor.
        for (int i = 0; i < monthDays.size(); i++)
        {
            for (int j = 0; j < currDays.size(); j++)
            {
                if (currDays.get(j) == monthDays.get(i))
                {
                    isSelected.put(i, true);
                    break;
                }
                else
                {
                    isSelected.put(i, false);
                }
            }
        }
        DebugUtility.showLog("ture=? " + String.valueOf(isSelected.get(position)));
        holder.tv_sign_log_item.setText(monthDays.get(position) + "");
        // The selected state lets the item's drawables or colour state lists react, while the
        // circle background below is set explicitly for marked days.
        holder.tv_sign_log_item.setSelected(isSelected.get(position));
        if (isSelected.get(position))
        {
            holder.tv_sign_log_item.setBackgroundResource(R.drawable.sign_log_circle);
        }
        else
        {
            // A recycled cell may still carry the circle of the day it showed before.
            holder.tv_sign_log_item.setBackgroundResource(0);
        }
        return convertView;
    }
    
    private String formatDays(int num)
    {
        String days = "";
        if (num < 10)
        {
            days = "0" + num;
        }
        else
        {
            days = num + "";
        }
        return days;
    }
    
    static class ViewHolder
    {
        private TextView tv_sign_log_item;
    }
}
