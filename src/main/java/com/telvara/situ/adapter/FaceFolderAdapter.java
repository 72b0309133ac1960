/*
 * Supplies a list view with one row per folder string, each showing a folder icon that alternates
 * by position and up to four face thumbnails loaded with Glide. Rows are recycled through a
 * FolderViewHolder kept in the view's tag, so the findViewById lookups run once per inflated row.
 * The highlighted row is whatever selectedPosition holds when getView runs, and
 * setSelectedPosition does not notify the list, so a caller must trigger a redraw for the new
 * highlight to appear.
 */
package com.telvara.situ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvara.situ.R;
import com.telvara.situ.helper.FavorHelper;
import com.telvara.tatalib.c.ArrayUtils;
import com.telvara.tatalib.c.UrlUtil;
import com.telvara.tatalib.model.MyFavorFace;

import java.util.List;

public class FaceFolderAdapter extends BaseAdapter{
	private List<String> folders;
	private Context context;

    /**
     * Defaults to 0, so the first row is highlighted until a caller picks another.
     */
    private int selectedPosition = 0;
	private LayoutInflater inflater;
	
	public FaceFolderAdapter(Context context, List<String> folders) {
		this.folders = folders;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows already on screen keep their old background until they are
     * redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot, not the folder string.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FolderViewHolder holder;
		if (convertView == null) {
			holder = new FolderViewHolder();
			// Inflated with a null parent, so the layout root's params are not resolved against
			// the list.
			convertView = inflater.inflate(R.layout.face_folder_list_item, null);
			holder.folderImage = (ImageView)convertView.findViewById(R.id.folder_image);
			holder.faceImages[0] = (ImageView)convertView.findViewById(R.id.face_image0);
			holder.faceImages[1] = (ImageView)convertView.findViewById(R.id.face_image1);
			holder.faceImages[2] = (ImageView)convertView.findViewById(R.id.face_image2);
			holder.faceImages[3] = (ImageView)convertView.findViewById(R.id.face_image3);
			convertView.setTag(holder);
		}else {
			holder = (FolderViewHolder)convertView.getTag();
		}
		// Even positions get one folder drawable and odd ones the other, e.g. rows 0, 2 and 4
		// share the first icon.
		if (position%2 == 0) {
			holder.folderImage.setImageResource(R.drawable.folder1_2x);
		}else {
			holder.folderImage.setImageResource(R.drawable.folder2_2x);
		}
		// The favourites query with argument 1 does not depend on position, so every folder row
		// shows the same faces, and it runs again on each redraw.
		List<MyFavorFace> myFavorFaces = FavorHelper.getFavorFaces(context, 1);
		if (ArrayUtils.isNotEmpty(myFavorFaces)) {
			// Fills at most the four thumbnail slots in order; with two favourites only slots 0
			// and 1 get a load and the loop stops at i = 2, leaving slots 2 and 3 untouched.
			for (int i = 0; i < 4; i++) {
				if (i < myFavorFaces.size()) {
					Glide.with(context)
					.load(UrlUtil.getFullUrl(myFavorFaces.get(i).getFaceUrl()))
					.placeholder(R.drawable.default_loading_photo).centerCrop()
					.into(holder.faceImages[i]);
				}else {
					break;
				}
			}
		}
		//更新被选中项的背景颜色
        if(position == selectedPosition){  
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.folder_select_green));
        }else{
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
		return convertView;
	}
	
	/**
	 * Holds the row's views; the array has one slot for each of the four face image ids looked up
	 * in getView.
	 */
	public class FolderViewHolder {
		public ImageView folderImage;
		public ImageView[] faceImages = new ImageView[4];
	}
}
