/*
 * Backs a list view with one row per FriendItem, showing its name and avatar. Rows are recycled
 * through a UserListViewHolder kept in the view's tag, and avatars load through the shared
 * Universal Image Loader instance using options built once per adapter. setUsers replaces the list
 * and asks the list view to redraw.
 */
package com.telvara.situ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.protocol.api.Common.FriendItem;
import com.telvara.situ.R;
import com.telvara.situ.helper.ImageUrls;

import java.util.List;

public class UserListAdapter extends BaseAdapter{
	
	private List<FriendItem> users;
	private Context context;

	private LayoutInflater inflater;

	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Caches in memory and on disk, honours EXIF orientation, shows the default avatar while
	 * loading or for an empty URL, and decodes as RGB_565, two bytes per pixel with no alpha.
	 */
	DisplayImageOptions displayOptions  = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.showImageOnLoading(R.mipmap.default_avatar)
			.showImageForEmptyUri(R.mipmap.default_avatar)
			.bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
			.build();
	
	public UserListAdapter(Context context, List<FriendItem> users) {
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list itself rather than a copy and refreshes every visible row.
	 */
	public void setUsers(List<FriendItem> users) {
		this.users = users;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the row slot rather than the user.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserListViewHolder holder;
		if (convertView == null) {
			holder = new UserListViewHolder();
			// Inflated without a parent, so the layout root's params are not resolved against the
			// list.
			convertView = inflater.inflate(R.layout.user_list_item, null);
			holder.name = (TextView)convertView.findViewById(R.id.user_name);
			holder.avatar = (ImageView)convertView.findViewById(R.id.user_avater);
			convertView.setTag(holder);
		}else {
			holder = (UserListViewHolder)convertView.getTag();
		}
		
		// Requested on every getView so a recycled row is pointed at the new user's avatar, with
		// the default avatar shown until it loads.
		imageLoader.displayImage(ImageUrls.getFullUrl(users.get(position).avatar), holder.avatar, displayOptions);
		holder.name.setText(users.get(position).name);
		return convertView;
	}
	
	public class UserListViewHolder {
		public TextView name;
		public ImageView avatar;
	}
}
