/*
 * Adapter that turns a list of AddressBook items into expandable rows of performance figures.
 * getView inflates a row, or reuses a recycled one through the view holder kept in its tag, then
 * hands the row and item to setColleagueInfos. That method formats the item's values according to
 * the shared period key and the item id, then picks the row's icon and title. It shows the detail
 * area only for the row whose position matches clickTemp. setStr, setSeclection and setDataSet
 * change this shared state, and the change shows only when rows are bound again through getView.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.AddressBook;

import java.util.List;

public class ColleagueAdapter extends BaseAdapter {
	
	private static final String TAG = "ColleagueAdapter";
	private boolean isNeedAlphabet = false;
	/**
	 * Period key that selects which of the four formatting blocks in setColleagueInfos runs:
	 * "app_month", "app_quarter", "app_semi-annual" or "app_annual". Any other value, or null,
	 * skips all four, so amountText and periodText keep whatever a recycled row showed before. The
	 * other value views still get set.
	 */
	private String period = "app_month";
	/**
	 * Position of the one row shown expanded; starting at 0 means the first row opens by default.
	 */
	private int clickTemp = 0;
	private Context mContext;
	/**
	 * Held by reference; getCount, getItem and getView read this list directly on every call.
	 */
	private List<AddressBook> addressBooks;


	public ColleagueAdapter(Context mContext,List<AddressBook> addressBooks,boolean isNeedAlphabet) {
		this.mContext = mContext;
		this.addressBooks = addressBooks;
		this.isNeedAlphabet = isNeedAlphabet;
	}
	/**
	 * Marks which row is expanded; rows already on screen change only when the list view rebinds
	 * them.
	 */
	public void setSeclection(int position) {
		clickTemp = position;
	}
	/**
	 * Replaces the period key used by every later call to setColleagueInfos.
	 */
	public void setStr(String str) {
		period = str;
	}

	@Override  
	public int getCount() {
		// A null list reports zero rows, so getView is never asked to index into it.
		return addressBooks != null ? addressBooks.size() : 0;
	}

	@Override  
	public Object getItem(int position) {
		// Returns null for a null list; an index outside the list makes List.get throw.
		return addressBooks != null ? addressBooks.get(position) : null;
	}

	@Override  
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the order of the list, not the items
		// themselves.
		return position;
	}

	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ColleagueViewHolder holder;
		if (convertView == null) {
			holder = new ColleagueViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.range_list_new, null);
			//完成率
			holder.top = (TextView) convertView.findViewById(R.id.completion_rates);
			//月份数字
			holder.num = (TextView) convertView.findViewById(R.id.months_num);
			//当日数字
			holder.today = (TextView) convertView.findViewById(R.id.today_num);
			//昨日数字
			holder.yesteday = (TextView) convertView.findViewById(R.id.yester_num);

			//查询期间的页面效果
			holder.amountText = (TextView) convertView.findViewById(R.id.jine);                                         //查询期间页面效果 例如8888888元
			holder.periodText = (TextView) convertView.findViewById(R.id.cur_months);                                  //查询期间页面效果 例如本月，本季
			
			//全部绩效item的图片以及title名称
			holder.portrait_icon = (ImageView) convertView.findViewById(R.id.portrait_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.marked_name);
			holder.result_icon = (ImageView) convertView.findViewById(R.id.result_title_img);
			
			//是否存在隐藏和展开
			holder.open_icon = (ImageView) convertView.findViewById(R.id.range_open_visible);
			holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.range_visible_se);
			holder.nLinearLayout = (LinearLayout) convertView.findViewById(R.id.open_left);

			// Keeping the holder in the tag lets the reuse branch below get every child view back
			// without calling findViewById again.
			convertView.setTag(holder);
		}else {
			holder = (ColleagueViewHolder) convertView.getTag();
		}  


		// Indexes the list without a null check; this relies on getCount returning 0 when the list
		// is null.
		setColleagueInfos(holder, addressBooks.get(position), position);

		return convertView;
	}

	/** 
	 * 加载每一项的显示信息
	 * @param holder 
	 * @param addressBook 
	 * @param position 
	 */  
	private void setColleagueInfos(ColleagueViewHolder holder, AddressBook addressBook, int position) {

		/** 
		 * 设置每一项的图片类别 名字 金额
		 */  
		holder.id = addressBook.id;
		// Every branch below compares this id. If getId returns null, each == check fails and the
		// id.equals call throws NullPointerException.
		String id = addressBook.getId();


		String top = addressBook.getTop();
		String num = addressBook.getNum();
		String today = addressBook.getToday();
		String yesteday = addressBook.getYesteday();

		// Missing values become the "--" literal, and later steps test against that same literal,
		// so the placeholder passes through unformatted.
		if (top==null) {
			top = "--";
		}
		if (num==null) {
			num = "--";
		}
		if (today==null) {
			today = "--";
		}
		if (yesteday==null) {
			yesteday = "--";
		}

		// Month block. For labourMap with num "8888.50", defalutSet gives "8888", so amountText
		// shows the month label followed by 8888 and the yuan unit.
		if (period!=null && period.equals("app_month")) {
			Log.i("str==", period);
			// Each of the five money ids (labour, cash, takeout, card performance, female customer
			// performance) cuts its decimals with defalutSet and adds the yuan unit to the amount
			// line.
			if (id=="labourMap"||id.equals("labourMap")) {
				//实销
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);

				holder.amountText.setText("本月："+num+"元");
			}else if (id=="cashMap"||id.equals("cashMap")) {
				//现金销售
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本月："+num+"元");
			}else if (id=="takeoutProductMap"||id.equals("takeoutProductMap")) {
				//外卖
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本月："+num+"元");
			}else if (id=="transactCardPerfMap"||id.equals("transactCardPerfMap")) {
				//办卡业绩
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本月："+num+"元");
			}else if (id=="femaleCustomerPerfMap"||id.equals("femaleCustomerPerfMap")) {
				//女客业绩
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本月："+num+"元");
			}else if (id=="transactCardRateMap"||id.equals("transactCardRateMap")) {
				//办卡率
				if (num!="--") {
					Log.i(TAG, "=="+num);

					
					num = String.format("%.2f", Double.valueOf(num));
					num = num+"%";
					Log.i(TAG, "=="+num);
				}
				if (today!="--") {
					today = String.format("%.2f", Double.valueOf(today));
					today = today+"%";
				}
				if (yesteday!="--") {
					yesteday = String.format("%.2f", Double.valueOf(yesteday));
					yesteday = yesteday+"%";
					Log.i(TAG, yesteday);
				}
				// No yuan unit here, since the formatted rate already carries its percent sign.
				holder.amountText.setText("本月："+num);
			}else {
				//除了上面的全部去一小数，并且去掉一定单位
				if (num!="--") 
					num = num.split("\\.")[0];
				if (today!="--") 
					today = today.split("\\.")[0];
				if (yesteday!="--") 
					yesteday = yesteday.split("\\.")[0];
				//设置显示的金额
				holder.amountText.setText("本月："+num);
			}

			//设置显示的title
			holder.periodText.setText("本月");
		}

		// Quarter block: the same per-id rules as the month block, with the quarter label on both
		// amountText and periodText.
		if (period!=null && period.equals("app_quarter")) {
			Log.i("str==", period);


			// Money ids keep their integer part and the yuan unit, exactly as in the month block.
			if (id=="labourMap"||id.equals("labourMap")) {
				//去掉小数
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本季："+num+"元");
			}else if (id=="cashMap"||id.equals("cashMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本季："+num+"元");
			}else if (id=="takeoutProductMap"||id.equals("takeoutProductMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本季："+num+"元");
			}else if (id=="transactCardPerfMap"||id.equals("transactCardPerfMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本季："+num+"元");
			}else if (id=="femaleCustomerPerfMap"||id.equals("femaleCustomerPerfMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本季："+num+"元");
			}else if (id=="transactCardRateMap"||id.equals("transactCardRateMap")) {
				//办卡率
				if (num!="--") {
					num = String.format("%.2f", Double.valueOf(num));
					num = num+"%";
				}
				if (today!="--") {
					today = String.format("%.2f", Double.valueOf(today));
					today = today+"%";
				}
				if (yesteday!="--") {
					yesteday = String.format("%.2f", Double.valueOf(yesteday));
					yesteday = yesteday+"%";
				}
				
				holder.amountText.setText("本季："+num);
			}else {
				//除了上面的全部去一小数，并且去掉一定单位
				if (num!="--") 
					num = num.split("\\.")[0];
				if (today!="--") 
					today = today.split("\\.")[0];
				if (yesteday!="--") 
					yesteday = yesteday.split("\\.")[0];

				//设置显示的金额
				holder.amountText.setText("本季："+num);
			}

			//设置显示的title
			holder.periodText.setText("本季");
		}

		// Half-year block, matching the month rules with the half-year label.
		if (period!=null && period.equals("app_semi-annual")) {
			Log.i("str==", period);

			if (id=="labourMap"||id.equals("labourMap")) {
				//去掉小数
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("半年："+num+"元");
			}else if (id=="cashMap"||id.equals("cashMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("半年："+num+"元");
			}else if (id=="takeoutProductMap"||id.equals("takeoutProductMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("半年："+num+"元");
			}else if (id=="transactCardPerfMap"||id.equals("transactCardPerfMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("半年："+num+"元");
			}else if (id=="femaleCustomerPerfMap"||id.equals("femaleCustomerPerfMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("半年："+num+"元");
			}else if (id=="transactCardRateMap"||id.equals("transactCardRateMap")) {
				//办卡率
				if (num!="--") {
					num = String.format("%.2f", Double.valueOf(num));
					num = num+"%";
				}
				if (today!="--") {
					today = String.format("%.2f", Double.valueOf(today));
					today = today+"%";
				}
				if (yesteday!="--") {
					yesteday = String.format("%.2f", Double.valueOf(yesteday));
					yesteday = yesteday+"%";
				}
				holder.amountText.setText("半年："+num);
			}else {
				//除了上面的全部去一小数，并且去掉一定单位
				if (num!="--") 
					num = num.split("\\.")[0];
				if (today!="--") 
					today = today.split("\\.")[0];
				if (yesteday!="--") 
					yesteday = yesteday.split("\\.")[0];
				//设置显示的金额
				holder.amountText.setText("半年："+num);
			}
			//设置显示的title
			holder.periodText.setText("半年");
		}

		// Annual block, matching the month rules with the year label.
		if (period!=null && period.equals("app_annual")) {
			Log.i("str==", period);


			if (id=="labourMap"||id.equals("labourMap")) {
				//去掉小数
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本年："+num+"元");
			}else if (id=="cashMap"||id.equals("cashMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本年："+num+"元");
			}else if (id=="takeoutProductMap"||id.equals("takeoutProductMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本年："+num+"元");
			}else if (id=="transactCardPerfMap"||id.equals("transactCardPerfMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本年："+num+"元");
			}else if (id=="femaleCustomerPerfMap"||id.equals("femaleCustomerPerfMap")) {
				num = defalutSet(num);
				today = defalutSet(today);
				yesteday = defalutSet(yesteday);
				holder.amountText.setText("本年："+num+"元");
			}else if (id=="transactCardRateMap"||id.equals("transactCardRateMap")) {
				//办卡率
				if (num!="--") {
					num = String.format("%.2f", Double.valueOf(num));
					num = num+"%";
				}
				if (today!="--") {
					today = String.format("%.2f", Double.valueOf(today));
					today = today+"%";
				}
				if (yesteday!="--") {
					yesteday = String.format("%.2f", Double.valueOf(yesteday));
					yesteday = yesteday+"%";
				}
				holder.amountText.setText("本年："+num);
			}else {
				//除了上面的全部去一小数，并且去掉一定单位
				if (num!="--") 
					num = num.split("\\.")[0];
				if (today!="--") 
					today = today.split("\\.")[0];
				if (yesteday!="--") 
					yesteday = yesteday.split("\\.")[0];

				//设置显示的金额
				holder.amountText.setText("本年："+num);
			}

			//设置显示的title
			holder.periodText.setText("本年");
		}




		/** 
		 * 设置每个照片类别 以及对应的标题 
		 */  
		//实销“laodong.png”
		if (id=="labourMap"||id.equals("labourMap")) {
			holder.result_icon.setImageResource(R.drawable.result_laodong);
			holder.titleText.setText("实销");
		}
		//现金"xianjin.png"
		if (id=="cashMap"||id.equals("cashMap")) {
			holder.result_icon.setImageResource(R.drawable.result_xianjin);
			holder.titleText.setText("现金");			
		}
		//外卖"waimai.png"
		if (id=="takeoutProductMap"||id.equals("takeoutProductMap")) {
			holder.result_icon.setImageResource(R.drawable.result_waimai);
			holder.titleText.setText("外卖");			
		}
		//客数"keshu.png"
		if (id=="customerCountMap"||id.equals("customerCountMap")) {
			holder.result_icon.setImageResource(R.drawable.result_keshu);
			holder.titleText.setText("客数");			
		}
		//单点数"dandian.png"
		if (id=="singlePointCountMap"||id.equals("singlePointCountMap")) {
			holder.result_icon.setImageResource(R.drawable.result_dandian);
			holder.titleText.setText("单点数");			
		}
		//新客数"xinke.png"
		if (id=="newCustomerCountMap"||id.equals("newCustomerCountMap")) {
			holder.result_icon.setImageResource(R.drawable.result_xinke);
			holder.titleText.setText("新客数");			
		}
		//女客数"nvke.png"
		if (id=="femaleCustomerCountMap"||id.equals("femaleCustomerCountMap")) {
			holder.result_icon.setImageResource(R.drawable.result_nvke);
			holder.titleText.setText("女客数");			
		}
		//女客业绩"nvke_yeji.png"
		if (id=="femaleCustomerPerfMap"||id.equals("femaleCustomerPerfMap")) {
			holder.result_icon.setImageResource(R.drawable.result_nvke_yeji);
			holder.titleText.setText("女客业绩");			
		}
		//办卡数"banka_count.png"
		if (id=="transactCardCountMap"||id.equals("transactCardCountMap")) {
			holder.result_icon.setImageResource(R.drawable.result_banka_count);
			holder.titleText.setText("办卡数");			
		}
		//办卡业绩"banka_yeji.png"
		if (id=="transactCardPerfMap"||id.equals("transactCardPerfMap")) {
			holder.result_icon.setImageResource(R.drawable.result_banka_yeji);
			holder.titleText.setText("办卡业绩");			
		}
		//办卡率"banka.png"
		if (id=="transactCardRateMap"||id.equals("transactCardRateMap")) {
			holder.result_icon.setImageResource(R.drawable.result_banka);
			holder.titleText.setText("办卡率");			
		}

		// 完成率 
		if (top!=null && !top.equals("--")) {

			double dtop = Double.valueOf(top);  
			dtop = dtop*100;
			top = String.format("%.2f", dtop);
			top = top+"%";
		}
		Log.i("完成率==", top);
		// These four views show the values after the period block has formatted them; with no
		// matching period they show the defaulted raw strings.
		holder.top.setText(top);                               //完成率
		holder.today.setText(today);                           //当日
		holder.yesteday.setText(yesteday);                     //昨日
		// num already appears inside amountText; here the same formatted value also fills its own
		// view.
		holder.num.setText(num);

		/**   
		 * 设置是否展开
		 */
		if (clickTemp == position) {
			if (holder.mLinearLayout.getVisibility() == View.GONE) {
				holder.mLinearLayout.setVisibility(View.VISIBLE);
			}
			holder.open_icon.setImageResource(R.drawable.result_top);
		} else {
			holder.mLinearLayout.setVisibility(View.GONE);
			holder.open_icon.setImageResource(R.drawable.result_down);
		}

	}  


	/**
	 * Swaps the list reference; nothing is copied, and rows show the new data only after the list
	 * view rebinds them.
	 */
	public void setDataSet(List<AddressBook> addressBooks){

		this.addressBooks = addressBooks;
	}
	
	/**
	 * Caches one row's child views so binding a recycled row needs no new lookups; id records the
	 * id of the item last bound to it.
	 */
	private class ColleagueViewHolder {

		String id;
		TextView colleagueName;
		//自己添加的组件
		TextView top;
		TextView num;
		TextView today;
		TextView yesteday;
		TextView amountText;
		TextView periodText;
		ImageView portrait_icon;//图片
		TextView titleText;//图片标题	
		ImageView result_icon;//标题图片
		ImageView open_icon;//是否显示展开的图片
		LinearLayout mLinearLayout;//是否显示
		LinearLayout nLinearLayout;
	}
	/**
	 * Keeps the part before the first '.', e.g. "8888.50" becomes "8888"; a value with no '.',
	 * and the "--" placeholder, come back as they are.
	 */
	private String defalutSet(String str) {
		String temp = str;
		// Compares against the "--" literal set in setColleagueInfos, so the placeholder is
		// returned as it came in.
		if (str!="--") {
			if (str.contains("."))
				temp = str.substring(0, str.indexOf("."));
		}
		return temp;
	}
	
}
