/*
 * Lays out community cards whose height follows each model's image proportions, loading the cover
 * image with Universal Image Loader. getView sizes the card and its flex layout to the screen
 * width minus the card's horizontal padding and sets outer padding by position. initView then
 * fills the three text fields, starts the image load with a spinner and wires the card click to
 * the OnItemClickListener. A static AnimateFirstDisplayListener, shared by every instance, fades
 * an image in only the first time its URI is shown in the process. Screen metrics are read once,
 * in the constructor.
 */
package com.garletro.client.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletro.client.R;
import com.garletro.client.domain.CommunityModel;
import com.garletro.client.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommunityAdapter extends BaseAdapter {

    private static final String TAG="CommunityAdapter";
    private ArrayList<CommunityModel> mModels;

    private Context mContext;
    /**
     * Read once at construction; every card width is derived from its widthPixels.
     */
    private DisplayMetrics mMetrics;
	private DisplayImageOptions options;

    
    public CommunityAdapter(Context context,ArrayList<CommunityModel> models){
        mContext=context;
        mModels=models;
        mMetrics=mContext.getResources().getDisplayMetrics();
		// RGB_565 stores two bytes per pixel instead of four, one placeholder covers loading, an
		// empty URI and failure, and decoded images are cached in memory and on disk with EXIF
		// orientation applied.
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY).showImageOnLoading(R.drawable.common_img_forpic_normal)
		.showImageForEmptyUri(R.drawable.common_img_forpic_normal).showImageOnFail(R.drawable.common_img_forpic_normal)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
		
    }

    @Override
    public int getCount() {
        // mModels is read without a null check, so the adapter must be built with a non-null list.
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 ViewHolder viewHolder = null;
         if(convertView==null){
             convertView=View.inflate(mContext, R.layout.adapter_community_item, null);
             viewHolder=new ViewHolder();

             viewHolder.cardView=convertView.findViewById(R.id.card);
             viewHolder.coverImage=(ImageView)convertView.findViewById(R.id.image_cover);
             viewHolder.showNum=(TextView)convertView.findViewById(R.id.txt_show_num);
             viewHolder.upNum=(TextView)convertView.findViewById(R.id.txt_up_num);
             viewHolder.commentNum=(TextView)convertView.findViewById(R.id.txt_comment_num);
             viewHolder.flexLayout=(RelativeLayout)convertView.findViewById(R.id.flex_rela);
             viewHolder.mProgressBar=(ProgressBar)convertView.findViewById(R.id.works_list_item_loading);
             convertView.setTag(viewHolder);
         }else{
             viewHolder=(ViewHolder)convertView.getTag();
         }
     
         CommunityModel communityModel=mModels.get(position);
         ViewGroup.LayoutParams layoutParams = viewHolder.cardView.getLayoutParams();
         // Example: widthPixels 1080 and card padding of 20 on each side give a width of 1040.
         int width = mMetrics.widthPixels - (viewHolder.cardView.getPaddingLeft() + viewHolder.cardView.getPaddingRight());
         // Fallback 180:320 proportion, kept when the model is null or its width is -1; for width
         // 1040 this is (int)(180 * 3.25) = 585.
         int height = (int) (180 * ((float) width / 320));
         // Otherwise the card takes the image's own proportions: an 800 by 600 image at width 1040
         // gives 1040 * 600 / 800 = 780.
         if(communityModel!=null&& communityModel.getWight()!=-1){
        	 height=(int)(width*communityModel.getHeight())/communityModel.getWight();
        	 Log.i("CommunityAdapter", width+"--j2---"+height+"---i2---"+communityModel.getHeight()+"--"+communityModel.getWight());
         }
         // Sizes are written back on every bind because a recycled card still carries the size of
         // the previous model.
         layoutParams.height = height;
         layoutParams.width = width;
         viewHolder.cardView.setLayoutParams(layoutParams);
         
         ViewGroup.LayoutParams flexLayoutParams = viewHolder.flexLayout.getLayoutParams();
         flexLayoutParams.height = height;
         viewHolder.flexLayout.setLayoutParams(flexLayoutParams);
         
         int paddingSize = mContext.getResources().getDimensionPixelOffset(R.dimen.community_app_item_padding);

         int verticalSpace = mContext.getResources().getDimensionPixelOffset(R.dimen.community_list_view_divider_height);
        
         // The first item gets no top gap, the last gets a gap above and below, and the rest only
         // above; with a single item the position 0 branch wins, so it gets no vertical padding.
         if(position==0){
             convertView.setPadding(paddingSize, 0, paddingSize,0);
         }else if(position==mModels.size()-1){
             convertView.setPadding(paddingSize, verticalSpace, paddingSize,verticalSpace);
         }else{
             convertView.setPadding(paddingSize, verticalSpace, paddingSize, 0);
         }
         initView(communityModel, viewHolder,position, width, height);
         

         return convertView;
    }
    
    private void initView(final CommunityModel model,final ViewHolder viewHolder, final int position, final int width, final int height){
        // Each field is set in both branches so a recycled row never keeps the previous model's
        // text.
        if(!Utils.isEmpty(model.getAuthor())){
        	viewHolder.showNum.setText(model.getAuthor()+"");
        }else{
        	viewHolder.showNum.setText("");
        }
        if(!Utils.isEmpty(model.getBelongs())){
        	viewHolder.upNum.setText(model.getBelongs()+"");
        }else{
        	viewHolder.upNum.setText("");
        }
        // The count is turned into a string before the check, so the emptiness test applies to its
        // text form.
        if(!Utils.isEmpty(model.getWorkFlowers()+"")){
        	viewHolder.commentNum.setText(model.getWorkFlowers()+"");
        }else{
        	viewHolder.commentNum.setText("");
        }
        if(!Utils.isEmpty(model.getBgUrl())){
        	String image=model.getBgUrl();
        	Log.i(TAG, "image==="+image);
        	// The spinner shows when loading starts and hides on completion or failure; the super
        	// call on completion keeps the first-display fade-in.
        	ImageLoader.getInstance().displayImage(image, viewHolder.coverImage, options, new AnimateFirstDisplayListener(){
    			@Override
    			public void onLoadingStarted(String imageUri, View view) {
    				super.onLoadingStarted(imageUri, view);
    				viewHolder.mProgressBar.setVisibility(View.VISIBLE);
    			}
    			
    			@Override
    			public void onLoadingFailed(String imageUri, View view,
    					FailReason failReason) {
    				viewHolder.mProgressBar.setVisibility(View.GONE);
    			}
    			
    			@Override
    			public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
    				super.onLoadingComplete(imageUri, view, loadedImage);
    				viewHolder.mProgressBar.setVisibility(View.GONE);
    			}
    		});
        }else{
        	// An empty URL still goes through displayImage so the loader replaces the recycled
        	// row's old picture with the empty-URI placeholder set in options.
        	ImageLoader.getInstance().displayImage(model.getBgUrl(), viewHolder.coverImage, options, new AnimateFirstDisplayListener(){
    			@Override
    			public void onLoadingStarted(String imageUri, View view) {
    				super.onLoadingStarted(imageUri, view);
    				viewHolder.mProgressBar.setVisibility(View.VISIBLE);
    			}
    			
    			@Override
    			public void onLoadingFailed(String imageUri, View view,
    					FailReason failReason) {
    				viewHolder.mProgressBar.setVisibility(View.GONE);
    			}
    			
    			@Override
    			public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
    				super.onLoadingComplete(imageUri, view, loadedImage);
    				viewHolder.mProgressBar.setVisibility(View.GONE);
    			}
    		});
        }


        // The handler is rebound on every bind so a recycled card reports its current position;
        // taps do nothing until setOnItemClickListener is called.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

    }
    
    class ViewHolder{
        View cardView;
        ImageView coverImage;
        TextView showNum;
        TextView upNum;
        TextView commentNum;
        RelativeLayout flexLayout;
        ProgressBar mProgressBar;
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    	/**
    	 * Shared by all listeners and adapters in the process; URIs are added here and never
    	 * removed, so each one fades in once per process.
    	 */
    	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    	@Override
    	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    		// A null bitmap skips both the animation and the record, so a later successful load of
    		// that URI still fades in.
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

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener=listener;
    }
    
  
}
