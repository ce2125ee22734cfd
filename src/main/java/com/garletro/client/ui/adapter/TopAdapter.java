/*
 * Fills a ranking list in which each row shows a rank, a name, an avatar and one chosen metric of
 * a Tops record. getView reuses or inflates a row and caches its children in a
 * ColleagueViewHolder. setColleagueInfos then copies the record into the row using three pieces of
 * adapter state: rankType decides how the name is built, clickTemp decides which of four metric
 * columns is visible, and isPercent decides how the actual value is formatted. The setters for
 * these and setDataSet only store values, so rows already on screen change only when the list is
 * refreshed. Avatars fade in only the first time each URL is shown.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.Tops;
import com.garletro.client.util.CircleImageView;
import com.garletro.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 个人、职位、部门通用控件
 */
public class TopAdapter extends BaseAdapter
{
    private static final String TAG = "TopAdapter";
    
    private Context mContext;
    private List<Tops> addressBooks;
    private boolean isPercent = false;
    /**
     * Built once in the constructor and reused for every avatar request.
     */
    private DisplayImageOptions options;
    /**
     * Defaults to "app_rank_org", so rows show the organisation name until setStr picks another
     * type.
     */
    private String rankType ="app_rank_org";
    /**
     * Selects the visible metric column: 0 the actual value, 1 the completion rate, 2 the momValue
     * column, 3 the yoyValue column.
     */
    private int clickTemp = 0;
    /**
     * percent sets isPercent: when true, the actual value is shown with a "%" suffix instead of
     * as a plain number.
     */
    public TopAdapter(Context context, List<Tops> list, boolean percent)
    {
        mContext = context;
        addressBooks = list;
        isPercent = percent;
        options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.new_portrait) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.new_portrait) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.new_portrait) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).build();

    }
    /**
     * 设置要点击到的选项
     * @param temp
     */
    public void setSeclection(int temp){
    	clickTemp = temp ;
    }
    public void setPercent(boolean percent){
    	isPercent = percent;
    }
    
    
    /**
     * setColleagueInfos recognises "app_rank_cell", "app_rank_org" and "app_rank_staff". Any other
     * string leaves the name text as the recycled row had it.
     */
    public void setStr( String str ){
    	rankType = str;
    }
    
    /**
     * 同事设值
     * 
     * @param holder
     * @param tops
     * @param position
     */
    private void setColleagueInfos(final ColleagueViewHolder holder, Tops tops, int position)
    {
    	String posId = tops.getRank_num();
    	
        String name = tops.getName();
    	String orgName = tops.getOrgName();
    	Double achievement = tops.getActualValue();
    	Double completionRate = tops.getCompletionRate();
    	Double yoyValue = tops.getYoyValue();
    	Double momValue = tops.getMomValue();

		// The cell and org types both show only the organisation name, or an empty string when it
		// is missing.
		if(Utils.isEquals(rankType,"app_rank_cell")){
			
			if(!Utils.isEmpty(orgName)){
				holder.nameText.setText(orgName);
			}else{
				holder.nameText.setText("");
			}
			
    	} else if(Utils.isEquals(rankType, "app_rank_org")){
    		
    		if(!Utils.isEmpty(orgName)){
    			holder.nameText.setText(orgName);
    		}else{
    			holder.nameText.setText("");
    		}
    		
    		
    	} else if ( Utils.isEquals(rankType, "app_rank_staff")){
    		
    		// Staff rows combine person and organisation: name "A" with org "B" gives "A[B]", a
    		// missing name gives "[B]", a missing org gives "A", and neither gives "".
    		if (!Utils.isEmpty(orgName)){
    			if (!Utils.isEmpty(name)) {
    				holder.nameText.setText(name+"[" + orgName + "]");
				}else{
					holder.nameText.setText("["+orgName + "]");
				}
    		}else if(!Utils.isEmpty(name)){
    			holder.nameText.setText(name);
    		}else{
    			holder.nameText.setText("");
    		}
    		
    		
    		
    	}
		
		if(!Utils.isEmpty(posId)){
			holder.rankText.setText(posId);
		}else{
			holder.rankText.setText("");
		}
		
		// NaN marks a missing metric and is shown as "--". For example, 12.5 with isPercent set is
		// formatted from the string "12.5" by fmtMicrometerNew3, and "%" is appended.
		if ( !Double.isNaN(achievement))
		{
			if(isPercent){
				holder.actualValueText.setText(Utils.fmtMicrometerNew3(""+achievement)+ "%");
			}else{
				holder.actualValueText.setText(Utils.fmtMicrometerNew(""+achievement));
			}
		}else{
			holder.actualValueText.setText("--");
		}
		// The completion rate and both comparison values get a "%" suffix whatever isPercent says.
		if ( !Double.isNaN(completionRate))
		{
			holder.completionRateText.setText(Utils.fmtMicrometer(""+completionRate) + "%");
		}else{
			holder.completionRateText.setText("--");
		}
		 
		
		 
		if ( !Double.isNaN(yoyValue))
		{
			holder.yoyValueText.setText( Utils.fmtMicrometer(""+yoyValue) + "%");
		}else{
			holder.yoyValueText.setText( "--");
		}
		
		 
		
		if ( !Double.isNaN(momValue))
		{
			holder.momValueText.setText(Utils.fmtMicrometer(""+momValue) + "%");
		}else{
			holder.momValueText.setText("--");
		}
		
		
		
		// Each value from 0 to 3 shows exactly one of the four columns; 2 shows the sixth column
		// and 3 the fifth. Any other value changes none of them, so a recycled row keeps its
		// earlier visibility.
		if(clickTemp == 0){
			holder.item3Layout.setVisibility(View.VISIBLE);
			holder.item4Layout.setVisibility(View.GONE);
			holder.item5Layout.setVisibility(View.GONE);
			holder.item6Layout.setVisibility(View.GONE);
		}
		if(clickTemp==1){
			holder.item3Layout.setVisibility(View.GONE);
			holder.item4Layout.setVisibility(View.VISIBLE);
			holder.item5Layout.setVisibility(View.GONE);
			holder.item6Layout.setVisibility(View.GONE);
		}
		if(clickTemp ==3){
			holder.item3Layout.setVisibility(View.GONE);
			holder.item4Layout.setVisibility(View.GONE);
			holder.item5Layout.setVisibility(View.VISIBLE);
			holder.item6Layout.setVisibility(View.GONE);
		}
		
		if(clickTemp ==2){
			holder.item3Layout.setVisibility(View.GONE);
			holder.item4Layout.setVisibility(View.GONE);
			holder.item5Layout.setVisibility(View.GONE);
			holder.item6Layout.setVisibility(View.VISIBLE);
		} 
		
		 // With a URL, the loader fetches the avatar asynchronously while the options supply the
		 // default portrait. Without one, the default portrait is set directly so a recycled row
		 // does not keep another person's picture.
		 if (!Utils.isEmpty(tops.getTop_avatars())) {
				// The anonymous listener passes start and completion up to
				// AnimateFirstDisplayListener, so the fade-in still runs; its failure callback has
				// an empty body.
				ImageLoader.getInstance().displayImage(tops.getTop_avatars(), holder.avatarImage, options,new AnimateFirstDisplayListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				});
			} else {
				holder.avatarImage
						.setImageResource(R.drawable.new_portrait);

			}

			// Backgrounds alternate by parity: position 0 gets the selector drawable, position 1
			// the other background, position 2 the selector again.
			if(position%2==0){
		    	holder.contentLayout.setBackgroundResource(R.drawable.selector_listview_item);
		    }else{
		    	holder.contentLayout.setBackgroundResource(R.drawable.paihang_back);
		    }
		
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty, so no rows are requested.
        return addressBooks != null ? addressBooks.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return addressBooks != null ? addressBooks.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ColleagueViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ColleagueViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.top_list_item, null);
            viewHolder.rankText = (TextView)convertView.findViewById(R.id.tops_item_1);
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.tops_item_2);
            viewHolder.actualValueText = (TextView)convertView.findViewById(R.id.tops_item_3);
            viewHolder.completionRateText = (TextView)convertView.findViewById(R.id.tops_item_4);
            viewHolder.yoyValueText = (TextView)convertView.findViewById(R.id.tops_item_5);
            viewHolder.momValueText = (TextView)convertView.findViewById(R.id.tops_item_6);
            viewHolder.item3Layout = (LinearLayout)convertView.findViewById(R.id.tops_item_3_linear);
            viewHolder.item4Layout = (LinearLayout)convertView.findViewById(R.id.tops_item_4_linear);
            viewHolder.item5Layout = (LinearLayout)convertView.findViewById(R.id.tops_item_5_linear);
            viewHolder.item6Layout = (LinearLayout)convertView.findViewById(R.id.tops_item_6_linear);
            viewHolder.contentLayout=(LinearLayout)convertView.findViewById(R.id.employee_linear);
            viewHolder.avatarImage = (CircleImageView)convertView.findViewById(R.id.top_list_item_avatars);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ColleagueViewHolder)convertView.getTag();
        }
         
        setColleagueInfos(viewHolder, addressBooks.get(position), position);
        
        return convertView;
    }

    /**
     * 设置数据源
     * 
     * @param list
     */
    public void setDataSet(List<Tops> list)
    {
        // Only swaps the reference; the adapter must be notified before the list redraws with the
        // new data.
        this.addressBooks = list;
    }

    /**
     * 取小数点之前的整数部分，没有小数点时返回空串
     * 
     * @param paramString
     * @return
     */
    private String defalutSet(String paramString)
  	{
  			// For example "1234.56" yields "1234", and "--" yields "".
  			String _str = "";
  				if (paramString != "--" ){
  					if(paramString.contains(".")){
  						_str = paramString.substring(0, paramString.indexOf("."));
  						}
  				
  			}
  			return _str;
  	}	
  	
    
	/**
	 * 普通员工ViewHolder
	 * 
	 */
	private class ColleagueViewHolder {
		TextView rankText;
		TextView nameText;
		TextView actualValueText;
		TextView completionRateText;
		TextView yoyValueText;
		TextView momValueText;
		/**
		 * Wrappers of the four metric columns; clickTemp decides which one is visible.
		 */
		LinearLayout item3Layout;
		LinearLayout item4Layout;
		LinearLayout item5Layout;
		LinearLayout item6Layout;
		LinearLayout contentLayout;
		private CircleImageView avatarImage;
	}

	/**
	 * Fades an avatar in over 500 ms the first time its URL finishes loading; later displays of
	 * the same URL, such as after scrolling back, appear at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every TopAdapter instance shares it. It gains one entry per distinct URL, and
		 * no code shown removes entries.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so no animation runs and the URL is not
			// recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
