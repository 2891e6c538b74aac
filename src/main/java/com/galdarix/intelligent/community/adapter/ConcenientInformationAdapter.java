/*
 * Feeds a list of convenience phone entries, each row showing a name and a number, from one of two
 * sources chosen by the type given at construction. With type 0 it serves two built-in parallel
 * arrays of names and numbers. With any other type it serves a list of CommonPhone set through
 * setCustomList. getCount, getItem and getView all branch on that same type, so the row count and
 * the row data come from one source. Rows are recycled through a tag-held InformationHolder, and a
 * divider line is shown only under chosen rows.
 */
package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.api.CommonPhone;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民信息adapter
 */
public class ConcenientInformationAdapter extends BaseAdapter {
	private Context mcontext;
	private LayoutInflater minflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only refers to
	 * the right row during that call.
	 */
	private InformationHolder holder;
	/**
	 * 0 selects the built-in arrays; every other value selects customList.
	 */
	private int mType;

	private String[] police_number1 = new String[] {"民警、匪警","医院急救中心","火灾、火警","交通事故、交警",
			"公安短信报警","消费维权投诉电话","物价举报投诉电话","劳动和社会保障局","技术监督质量投诉","政府公益服务电话",
			"报时时间服务电话","中国电信服务电话","中国移动服务电话","中国联通服务电话","中国银行服务电话","工商银行服务电话","建设银行服务电话","农业银行服务电话",
			"交通银行服务电话","招商银行服务电话","兴业银行服务电话","中信银行服务电话",
			"民生银行服务电话","光大银行服务电话","广发银行服务电话","浦发银行服务电话","深发银行服务电话","华夏银行服务电话",
			"支付宝服务电话","海尔服务电话", "联想服务电话", "长虹服务电话", "TCL服务电话" ,
			"方正服务电话", "华硕服务电话", "创维服务电话", "美的服务电话", "格力服务电话"
			, "海信服务电话", "苏宁电器服务电话", "国美电器服务电话", "苹果服务电话"
			, "戴尔服务电话", "三星服务电话", "索尼服务电话", "飞利浦服务电话", "惠普服务电话"
			, "松下服务电话", "东芝服务电话", "LG服务电话"};

	/**
	 * Numbers matched to police_number1 by index. getView reads both arrays at the same position,
	 * so entries must stay aligned. This array must also be at least as long as the names array,
	 * whose length sets the row count.
	 */
	private String[] police_number2 = new String[] { "110","120","119","122","12110","12315","12358","12333","12365","12345",
			"12117","10000","10086","10010","95566","95588","95533","95599","95559","95555","95561","95558","95568","95595","95508","95528","95501","95577","95188",
			"4006999999", "8008108888", "4008111666", "4008123456", "8008101992" ,
			"4006006655", "4008665555", "4008899315", "4008365315", "4006111111" ,
			"4008365365", "8009906600", "4006272273", "8008580888", "4008105858" ,
			"4008109000", "8008201201", "8008202255", "8008100781", "8008108208", "4008199999"};

	private List<CommonPhone> customList = new ArrayList<CommonPhone>();
	
	public ConcenientInformationAdapter(Context context,int type) {
		mcontext = context;
		minflater = LayoutInflater.from(mcontext);
		mType = type;
	}

	public int getCount() {
		return mType == 0 ? police_number1.length : customList.size();
	}

	public Object getItem(int position) {
		return mType == 0 ? police_number1[position] : customList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (InformationHolder) convertView.getTag();
		} else {
			convertView = minflater.inflate(R.layout.zh_c_convenientinformation_list, null);

			holder = new InformationHolder();
			holder.convenient_name = (TextView) convertView.findViewById(R.id.textView_convenient_name);
			holder.convenient_number = (TextView) convertView.findViewById(R.id.textView_convenient_number);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}
		if (mType == 0){
			holder.convenient_name.setText(police_number1[position]);
			holder.convenient_number.setText(police_number2[position]);
			// In built-in mode the divider is shown only under rows 4, 10 and 28. Every other row
			// sets it to GONE, which also resets a recycled row that showed it before.
			if (position == 4 || position == 10 || position ==28){
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.line.setVisibility(View.GONE);
			}
		} else {
			holder.convenient_name.setText(customList.get(position).getName());
			holder.convenient_number.setText(customList.get(position).getTelephone());
			// In custom mode only the last row shows the divider; for a list of 3 items, only
			// position 2.
			if (position == (customList.size() - 1)){
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.line.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class InformationHolder {
		public TextView convenient_name;
		public TextView convenient_number;
		public View line;
	}
	
	/**
	 * Swaps in the list by reference without calling notifyDataSetChanged, so the caller must
	 * trigger the refresh. The list only affects rows when the type is not 0.
	 */
	public void setCustomList(List<CommonPhone> list){
		customList = list;
	}
}
