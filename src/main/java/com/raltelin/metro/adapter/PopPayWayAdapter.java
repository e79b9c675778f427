/*
 * A plain ListView adapter for a popup that shows payment channels as bank logos only. A logo is
 * greyed out unless its channel is signed. Rows reuse convertView, with a MyView holder kept in
 * the view's tag, so findViewById runs once per inflated row.
 */
package com.raltelin.metro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltelin.metro.R;
import com.raltelin.metro.entry.PayWayRs;

import java.util.List;

public class PopPayWayAdapter extends BaseAdapter {
	
	
	private Context mContext;
	List<PayWayRs.PayWayData> plist;
	
	public PopPayWayAdapter(){
		
	}
	
	public PopPayWayAdapter(Context mContext, List<PayWayRs.PayWayData> plist){
		this.mContext = mContext;
		this.plist = plist;
	}
	
	@Override
	public int getCount() {
		return plist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position number itself, not the PayWayData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView myView = null;
		View view = null;
		if(convertView == null){
			myView = new MyView();
			// Inflated with a null parent, so the layout root's own layout params are not applied
			// against the list.
			view = LayoutInflater.from(mContext).inflate(R.layout.pop_pay_way_item, null);
			myView.iv_bank_logo = view.findViewById(R.id.iv_bank_logo);
			view.setTag(myView);
		}else{
			// For a recycled row, the holder stored in the tag gives direct access to the logo
			// view.
			myView = (MyView) convertView.getTag();
			view = convertView;
		}
		
		// Only codes "07" and "03" are drawn. Sign state "1" picks the colored logo, and any other
		// state, null included, picks the grey one.
		if (plist.get(position).getBankCode().equals("07")) {
			if ("1".equals(plist.get(position).getSignState())){
				myView.iv_bank_logo.setImageResource(R.drawable.ic_gzyh_small);
			}else{
				myView.iv_bank_logo.setImageResource(R.drawable.ic_gzyh_small_gay);
			}
			
        } else if (plist.get(position).getBankCode().equals("03")) {
        	if ("1".equals(plist.get(position).getSignState())){
        		myView.iv_bank_logo.setImageResource(R.drawable.ic_gyyh_small);
			}else{
				myView.iv_bank_logo.setImageResource(R.drawable.ic_gyyh_small_gay);
			}
			
        }
        
		return view;
	}
	
	/**
	 * View holder kept in each row's tag so reuse skips the view lookup.
	 */
	class MyView{
		ImageView iv_bank_logo = null;
		
	}

}
