package com.galdarix.intelligent.community.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.intelligent.community.R;
import com.galdarix.intelligent.community.attr.interactive.InteractionMessage;
import com.galdarix.intelligent.community.util.interactive.CommonUtil;
import com.galdarix.intelligent.community.util.interactive.FaceConversionUtil;
import com.galdarix.intelligent.community.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class InteractionAdapter extends BaseAdapter{

	private List<InteractionMessage> mList;
	
	private Context mContext;
	
	public InteractionAdapter(Context context, List<InteractionMessage> list){
		
		mContext = context;
		
		mList = list;
	}
	
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public InteractionMessage getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		

		InteractionMessage item = getItem(position);
		
		InHolder holder;
		
		if(convertView != null){
			
			holder = (InHolder) convertView.getTag();
		}
		else{
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.interaction_list_item, null);
			
			holder = new InHolder();
			
			holder.picture = (RoundedImageView) convertView.findViewById(R.id.head);
			
			holder.name = (TextView) convertView.findViewById(R.id.name);
			
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			
			holder.time = (TextView) convertView.findViewById(R.id.time);
			
			holder.unRead = (TextView) convertView.findViewById(R.id.read_count);
			
			holder.loadingListener =new MyImageLoadingListener(holder.picture,item.getUser_type()) ;
			
			convertView.setTag(holder);
		}
		holder.loadingListener.setData(holder.picture,item.getUser_type());
		holder.picture.setImageResource(0);
		
		holder.unRead.setText("");
		holder.unRead.setBackgroundResource(0);
		
		if(mList.get(position).getUnRead() > 0){
			
			holder.unRead.setVisibility(View.VISIBLE);
			
			
			int count = item.getUnRead();
			
			if(count > 9 && count <= 99){
				
				holder.unRead.setText("" + count);
				
				FrameLayout.LayoutParams linearParams =  (android.widget.FrameLayout.LayoutParams) holder.unRead.getLayoutParams(); //取控件textView当前的布局参数
				linearParams.height = (int) mContext.getResources().getDimension(R.dimen.newm_prompt_height);
				linearParams.width = (int) mContext.getResources().getDimension(R.dimen.newm_prompt_width);
				holder.unRead.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上
				
				holder.unRead.setBackgroundResource(R.drawable.zh_num_prompt_double);
			}
			else if(count > 99) 
			{
				holder.unRead.setText("");
				
				FrameLayout.LayoutParams linearParams =  (android.widget.FrameLayout.LayoutParams) holder.unRead.getLayoutParams(); //取控件textView当前的布局参数
				linearParams.height = (int) mContext.getResources().getDimension(R.dimen.newm_prompt_height);
				linearParams.width = (int) mContext.getResources().getDimension(R.dimen.newm_prompt_height);
				holder.unRead.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上
				
				holder.unRead.setBackgroundResource(R.drawable.zh_num_prompt);
			}
			else
			{
				
				holder.unRead.setText("" + count);

				FrameLayout.LayoutParams linearParams =  (android.widget.FrameLayout.LayoutParams) holder.unRead.getLayoutParams(); //取控件textView当前的布局参数
				linearParams.height = (int) mContext.getResources().getDimension(R.dimen.newm_prompt_height);
				linearParams.width = (int) mContext.getResources().getDimension(R.dimen.newm_prompt_height);
				
				holder.unRead.setLayoutParams(linearParams); //使设置好的布局参数应用到控件上

				holder.unRead.setBackgroundResource(R.drawable.zh_num_prompt);
			}
			
			
			
		}
		else
		{
			holder.unRead.setVisibility(View.GONE);
		}

		
		
		
		
		switch (item.getUser_type()) {
		case 0:
			//用户头像
			String userImg = item.getPicture();
			ImageLoader.getInstance().displayImage(userImg, holder.picture,holder.loadingListener);
			
			break;
		case 1:
			//群聊
			holder.picture.setImageResource(R.drawable.zh_group_muc_tag);
			break;
		case 2:
			//物业
			holder.picture.setImageResource(R.drawable.zh_property_manager);
			break;
		case 3:
			//车管
			holder.picture.setImageResource(R.drawable.zh_car_manager);

			break;
		case 4:
			//物流
			holder.picture.setImageResource(R.drawable.zh_express_manager);

			break;
		case 5:
			//安全
			holder.picture.setImageResource(R.drawable.zh_safe_manager);
			break;

		default:
			break;
		}
		
		holder.name.setText(item.getName());
		if(item.getDescription() == null || item.getDescription().equals("")){
			holder.desc.setText("");
		}else{
			SpannableString spannableString = FaceConversionUtil
					.getInstace().getExpressionString(mContext,
							item.getDescription(), true);
			holder.desc.setText(spannableString);
		}
		
		String timeString = CommonUtil.getChatTime(item.getTime());
		
		holder.time.setText(timeString);
		
		return convertView;
	}
	
	private class InHolder 
	{
		
		private RoundedImageView picture;
		
		private TextView name;
		
		private TextView desc;
		
		private TextView time;
		
		private TextView unRead;
		
		private MyImageLoadingListener loadingListener;
		
	}
	
	
	private class MyImageLoadingListener implements ImageLoadingListener
	{

	        private ImageView headView;
	        private int item_type;    
	        public void setData(ImageView headView,int type)
	        {
	             this.headView = headView;
	             this.item_type = type;
	        }

			public MyImageLoadingListener(ImageView headView,int item_type) {
				this.headView = headView;
				this.item_type = item_type;
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

				int resourseId = -1;
				
				switch (item_type) {
				case 0:
					resourseId = R.drawable.zh_defalt_image;
					break;
				case 1:
					resourseId = R.drawable.zh_group_muc_tag;
					break;
				case 2:
					resourseId = R.drawable.zh_property_manager;
					break;
				case 3:
					resourseId = R.drawable.zh_car_manager;
					break;
				case 4:
					resourseId = R.drawable.zh_express_manager;
					break;
				case 5:
					resourseId = R.drawable.zh_safe_manager;
					break;

				default:
					break;
				}
				
				if(resourseId != -1){
					headView.setImageResource(resourseId);
				}
				
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
				
				
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
	        
	    }
}
