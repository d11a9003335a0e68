/*
 * Backs a list of withdrawal amounts in which at most one row is marked as chosen, keeping that
 * choice in a map from row index to flag. The constructor and setResult rebuild the map with only
 * index 0 set to true. getView draws each row from the map and installs a click handler, and a
 * click clears the map and marks the tapped row once the balance in currMoney covers that amount.
 * Callers read the choice with getCurrPosition and keep the balance current through setCurrMoney,
 * because the click check reads the field at click time.
 */
package com.sylelor.jdz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelor.jdz.R;
import com.sylelor.jdz.bean.result.WithdrawalsListResult;
import com.sylelor.jdz.tools.DebugUtility;
import com.sylelor.jdz.tools.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 提现
 */
public class WithdrawalsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	// 视图容器
	private ViewHolder holder = null;
	private WithdrawalsListResult result;
	private int currPosition;
	private Context context;
	private String currMoney;
	/**
	 * Keyed by row index from 0 to the list size minus one; true marks the chosen row.
	 */
	private Map<Integer, Boolean> isSelected;

	public WithdrawalsListAdapter(Context context, WithdrawalsListResult result,String currMoney) {
		this.context = context;
		this.result = result;
		this.currMoney = currMoney;
		inflater = LayoutInflater.from(context);
		// The map must exist before the list is first drawn, since getView and the click handler
		// read it by position.
		setIsSelected(result);
	}

	/** 初始化isSelected的数据 */
	private void setIsSelected(WithdrawalsListResult result) {
		isSelected = new HashMap<Integer, Boolean>();
		// With three amounts the map becomes {0=true, 1=false, 2=false}; an empty list gives an
		// empty map and no row is chosen.
		for (int i = 0; i < result.getData().size(); i++) {
			if(i==0){
				isSelected.put(i, true);	
			} else {
				isSelected.put(i, false);	
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return result.getData() == null ? 0 : result.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return result.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when no recycled one is offered; its child views are looked
		// up once and kept in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_withdrawals_listitem, null);
			holder.ll_withdrawals_item = (LinearLayout) convertView.findViewById(R.id.ll_withdrawals_item);
			holder.tv_withdrawals_item_money = (TextView) convertView.findViewById(R.id.tv_withdrawals_item_money);
			holder.iv_withdrawals_item_img = (ImageView) convertView.findViewById(R.id.iv_withdrawals_item_img);
			convertView.setTag(holder);
		} else {
			// 获取holder
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Shows the amount text followed by the unit string from resources.
		holder.tv_withdrawals_item_money.setText(result.getData().get(position) + context.getResources().getString(R.string.red_dialog_yuan));
		if(isSelected!=null&&isSelected.size()>0){
			DebugUtility.showLog("isSelected:" + isSelected.toString());
			for (int i = 0; i < isSelected.size(); i++) {
				// Both branches set the image and the text color on every bind, because a recycled
				// view may still show the look of the row it displayed before.
				if(isSelected.get(position)) {
					holder.iv_withdrawals_item_img.setImageResource(R.drawable.withdrawals_selected);
					holder.tv_withdrawals_item_money.setTextColor(context.getResources().getColor(R.color.tab_title_red));
				} else {
					holder.iv_withdrawals_item_img.setImageResource(R.drawable.withdrawals_normal);
					holder.tv_withdrawals_item_money.setTextColor(context.getResources().getColor(R.color.withdrawals_hint_color));
				}
			}
		}
		
		holder.ll_withdrawals_item.setOnClickListener(new View.OnClickListener() {

			private boolean selected;

			@Override
			public void onClick(View v) {
				
				DebugUtility.showLog("currMoney:" + currMoney + "money:" + result.getData().get(position));
				
				// Amounts are compared as floats. With a balance of "10" and an item of "20", 10 <
				// 20 shows the low-balance toast and the choice stays as it was. A null balance is
				// refused the same way, and text that is not a number makes parseFloat throw.
				if (currMoney == null || Float.parseFloat(currMoney) < Float.parseFloat(result.getData().get(position))) {
					ToastUtils.showToast(context.getResources().getString(R.string.balance_low));
					return;
				}
				// Tapping the row that is already chosen does nothing; otherwise every flag is
				// cleared first, so the tapped row ends up as the only true entry.
				if (!isSelected.get(position)) {
					selected = true;
					clearCurrSelected();
					isSelected.put(position,selected);
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}
	
	static class ViewHolder {
		private ImageView iv_withdrawals_item_img;
		private TextView tv_withdrawals_item_money;
		private LinearLayout ll_withdrawals_item;
	}
	
	public void setResult(WithdrawalsListResult result){
		this.result=result;
		setIsSelected(result);
		notifyDataSetChanged();
	}
	
	public void setCurrMoney(String currMoney) {
		this.currMoney = currMoney;
	}
	
	/**
	 * Scans from index 0, stores the first row whose flag is true in currPosition and returns it;
	 * returns -1 when no row is chosen, for example after clearCurrSelected or for an empty list.
	 */
	public int getCurrPosition(){
		for (int i = 0; i < result.getData().size(); i++) {
			if(isSelected.get(i)!=null&&isSelected.get(i)){
				currPosition=i;
				return currPosition;
			}
		}
		
		return -1;
	}
	
	/**
	 * Resets only the keys already in the map, so rows keep their indices; the redraw removes the
	 * selected look from visible rows.
	 */
	public void clearCurrSelected(){
		for(Iterator<Integer> iterator =isSelected.keySet().iterator();iterator.hasNext();){
			Integer position=iterator.next();
			isSelected.put(position, false);
		}
		notifyDataSetChanged();
	}

}
