/*
 * Shows the home article list: each row has a cover image, a title, share and view amounts, and an
 * update time, and a tap opens the article details screen. getView builds or reuses a row through
 * the ViewHolder tag, fills it from the Data at that position, and attaches a click listener. The
 * listener copies that item's id, links, title and image into Intent extras, then starts the
 * details screen with a fade transition. Callers can swap the backing list through setData.
 */
package com.sylelor.jdz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.activity.ArticleDetailsActivity;
import com.sylelor.jdz.bean.result.HomeContentResult.Data;
import com.sylelor.jdz.tools.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 主页文章列表适配器
 */
public class HomeContentAdapter extends BaseAdapter
{
    /**
     * Used for string resources, for starting the details screen, and for the cast to Activity on
     * click, so it must be an Activity or the click throws ClassCastException.
     */
    private Context context;

    private ArrayList<Data> data;

    private LayoutInflater inflater;

    /**
     * Passed unchanged into every article Intent as "share_type"; when it is null, "1" is sent
     * instead.
     */
    private String share_type;

    public HomeContentAdapter(Context context, ArrayList<Data> data, String share_type)
    {
        this.context = context;
        this.data = data;
        this.share_type = share_type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so getItem and getView are only reached once a list has
        // been set.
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
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Rows are inflated and their views looked up only once, then kept in the tag; a recycled
        // convertView reuses the holder from its tag instead of calling findViewById again.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_home_content_item, null);
            holder.iv_home_item_img = (ImageView)convertView.findViewById(R.id.iv_home_item_img);
            holder.tv_home_item_title = (TextView)convertView.findViewById(R.id.tv_home_item_title);
            holder.tv_home_item_scan = (TextView)convertView.findViewById(R.id.tv_home_item_scan);
            holder.tv_home_item_scan_money = (TextView)convertView.findViewById(R.id.tv_home_item_scan_money);
            holder.tv_home_item_share = (TextView)convertView.findViewById(R.id.tv_home_item_share);
            holder.tv_home_item_share_money = (TextView)convertView.findViewById(R.id.tv_home_item_share_money);
            holder.tv_home_item_time = (TextView)convertView.findViewById(R.id.tv_home_item_time);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tv_home_item_title.setText(data.get(position).getTitle());

        holder.tv_home_item_share.setText(context.getResources().getString(R.string.home_share));
        // A null image URL becomes an empty string so the loader still gets a string and resets
        // the recycled ImageView instead of leaving the previous row's picture.
        ImageLoader.getInstance().displayImage(
            data.get(position).getHeadimg() == null ? "" : data.get(position).getHeadimg(),
            holder.iv_home_item_img);
        // The 2 asks StringUtil for two decimal places; a null amount is passed as an empty string
        // rather than null.
        holder.tv_home_item_share_money.setText(StringUtil.formatNumber(
            data.get(position).getShare_money() == null ? "" : data.get(position).getShare_money(),
            2));

        holder.tv_home_item_scan.setText(context.getResources().getString(R.string.home_scan));
        holder.tv_home_item_scan_money.setText(StringUtil.formatNumber(data.get(position).getView_money() == null
            ? ""
            : data.get(position).getView_money(), 2));

        holder.tv_home_item_time.setText(StringUtil.formatDatetime2(data.get(position).getUpdate_time()));

        // The listener is replaced on every bind, so a recycled row opens the article it now
        // shows, not the one it was first built for; position is final so the anonymous class can
        // capture it.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent newIntent = new Intent(context, ArticleDetailsActivity.class);
                // Every extra falls back to an empty string, so the details screen never receives
                // a null for these keys.
                newIntent.putExtra("aid", data.get(position).get_id() == null ? "" : data.get(position).get_id());
                newIntent.putExtra("share_link", data.get(position).getShare_link_android() == null ? "" : data
                    .get(position)
                    .getShare_link_android());
                newIntent.putExtra("share_type", share_type == null ? "1" : share_type);
                newIntent.putExtra("view_link", data.get(position).getView_link_android() == null ? "" : data
                    .get(position)
                    .getView_link_android());
                newIntent.putExtra("title", data.get(position).getTitle() == null ? "" : data
                    .get(position)
                    .getTitle());
                newIntent.putExtra("imageUrl", data.get(position).getHeadimg() == null ? "" : data
                    .get(position)
                    .getHeadimg());
                context.startActivity(newIntent);
                ((Activity)context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        return convertView;
    }

    static class ViewHolder
    {
        private ImageView iv_home_item_img;

        private TextView tv_home_item_title;

        private TextView tv_home_item_scan, tv_home_item_scan_money;

        private TextView tv_home_item_share, tv_home_item_share_money;

        private TextView tv_home_item_time;
    }

    public ArrayList<Data> getData()
    {
        return data;
    }

    /**
     * Only the list reference is replaced; the caller has to call notifyDataSetChanged for the
     * list to redraw.
     */
    public void setData(ArrayList<Data> data)
    {
        this.data = data;
    }

}
