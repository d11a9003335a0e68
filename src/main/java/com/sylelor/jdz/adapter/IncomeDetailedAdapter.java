/*
 * Shows the user's income history as rows of amount, type label, description and creation time.
 * getView reuses rows through a ViewHolder stored in the view tag. A positive amount is shown in
 * the plus colour with a leading "+". Zero or negative amounts are shown in red with a leading
 * "-". The numeric type code is turned into a Chinese label by formatType.
 */
package com.sylelor.jdz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.bean.result.IncomeDetailedResult.Data;
import com.sylelor.jdz.tools.StringUtil;

import java.util.ArrayList;

/**
 * 收益明细适配器
 */
public class IncomeDetailedAdapter extends BaseAdapter
{
    private Context context;

    private ArrayList<Data> data;

    private LayoutInflater inflater;

    public IncomeDetailedAdapter(Context context, ArrayList<Data> data)
    {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list means no rows; getItem and getView assume a list is present whenever the
        // count is above zero.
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
        // The holder is created and its four TextViews are looked up only when the row is new; a
        // recycled row takes the holder back from its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_income_detailed_item, null);
            holder.tv_income_detail_money = (TextView)convertView.findViewById(R.id.tv_income_detail_money);
            holder.tv_income_detail_type = (TextView)convertView.findViewById(R.id.tv_income_detail_type);
            holder.tv_income_detail_content = (TextView)convertView.findViewById(R.id.tv_income_detail_content);
            holder.tv_income_detail_time = (TextView)convertView.findViewById(R.id.tv_income_detail_time);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Only amounts strictly above zero take this branch; an amount of 0 goes to the else
        // branch and is shown in red with a "-" in front.
        if (data.get(position).getMoney() > 0)
        {
            // The sign check works on the plain Java text of the number, so "+" is added only when
            // that text lacks it, and the amount is formatted to two decimals.
            if (String.valueOf(data.get(position).getMoney()).startsWith("+"))
            {
                holder.tv_income_detail_money.setText(StringUtil.formatNumber(data.get(position).getMoney(), 2));
            }
            else
            {
                holder.tv_income_detail_money.setText("+"
                    + StringUtil.formatNumber(data.get(position).getMoney(), 2));
            }
            holder.tv_income_detail_money.setTextColor(context.getResources()
                .getColor(R.color.present_record_plus_color));
        }
        else
        {
            // Negative numbers already print with "-", so nothing is added; for example -5 stays
            // as formatted "-5" plus decimals, while 0 becomes "-" followed by the formatted zero.
            if (String.valueOf(data.get(position).getMoney()).startsWith("-"))
            {
                holder.tv_income_detail_money.setText(StringUtil.formatNumber(data.get(position).getMoney(), 2));
            }
            else
            {
                holder.tv_income_detail_money.setText("-"
                    + StringUtil.formatNumber(data.get(position).getMoney(), 2));
            }
            holder.tv_income_detail_money.setTextColor(context.getResources().getColor(R.color.tab_title_red));
        }
        // The type arrives as a string and must parse as an int; a null or non-numeric value makes
        // parseInt throw NumberFormatException before formatType is reached.
        holder.tv_income_detail_type.setText(formatType(Integer.parseInt(data.get(position).getType())));
        holder.tv_income_detail_content.setText(data.get(position).getContent());
        holder.tv_income_detail_time.setText(StringUtil.formatDatetime2(data.get(position).getCreate_time()));
        return convertView;
    }

    static class ViewHolder
    {
        private TextView tv_income_detail_money;

        private TextView tv_income_detail_type;

        private TextView tv_income_detail_content;

        private TextView tv_income_detail_time;
    }

    /**
     * Maps the income type code to its label; for example 6 gives "申请提现" and 11 gives "红包奖励", and
     * any code outside 1 to 11 keeps the default "未知".
     */
    private String formatType(int type)
    {
        String type_str = "未知";
        switch (type)
        {
            case 1:
                type_str = "注册";
                break;
            case 2:
                type_str = "邀请好友";
                break;
            case 3:
                type_str = "分享";
                break;
            case 4:
                type_str = "浏览";
                break;
            case 5:
                type_str = "徒弟分享";
                break;
            case 6:
                type_str = "申请提现";
                break;
            case 7:
                type_str = "现金红包";
                break;
            case 8:
                type_str = "徒弟提现";
                break;
            case 9:
                type_str = "拒绝提现";
                break;
            case 10:
                type_str = "徒弟浏览";
                break;
            case 11:
                type_str = "红包奖励";
                break;

        }
        return type_str;

    }

    public ArrayList<Data> getData()
    {
        return data;
    }

    /**
     * Replaces only the list reference; the caller must call notifyDataSetChanged for the list to
     * refresh.
     */
    public void setData(ArrayList<Data> data)
    {
        this.data = data;
    }

}
