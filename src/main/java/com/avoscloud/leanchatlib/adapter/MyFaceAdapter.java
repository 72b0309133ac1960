/*
 * Feeds a grid of a user's favorite faces from a list of MyFavorFace entries, reusing inflated
 * cells through a ViewHolder stored in each view's tag. getView passes a face's URL through
 * UrlUtil.formatUrl before loading it. It shows a fixed import drawable for an entry whose face id
 * is -1 and blanks any other cell. refreshData replaces the list and the cached size together.
 */
package com.avoscloud.leanchatlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.utils.Utils;
import com.telvara.tatalib.c.UrlUtil;
import com.telvara.tatalib.model.MyFavorFace;

import java.util.List;

@SuppressLint("InflateParams")
public class MyFaceAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<MyFavorFace> data;
    /**
     * Count returned by getCount. It stays in step with data only through the constructor and
     * refreshData.
     */
    private int size = 0;

    public MyFaceAdapter(Context mContext, List<MyFavorFace> data) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.data = data;
        size = data.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public ImageView emojiImg;

        public ViewHolder(View convertView) {
            emojiImg = (ImageView) convertView.findViewById(R.id.item_custom_face_img);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyFavorFace face = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_custom_face, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(face.getFaceUrl())) {
            convertView.setBackgroundDrawable(null);
            String url = UrlUtil.formatUrl(face.getFaceUrl());
            Utils.displayCustomImage(mContext, url, holder.emojiImg);
            holder.emojiImg.setVisibility(View.VISIBLE);
        } else {
            // When an entry has no URL, a face id of -1 shows the import2x drawable instead of an
            // empty cell.
            if(face.getFaceId()==-1){
                holder.emojiImg.setImageResource(R.drawable.import2x);
                holder.emojiImg.setVisibility(View.VISIBLE);
            }else {
                // Any other entry without a URL has its image cleared, so a recycled cell does not
                // keep the previous face.
                holder.emojiImg.setImageBitmap(null);
                holder.emojiImg.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void refreshData(List<MyFavorFace> faceList) {
        // A null list is ignored, leaving the current faces and count in place.
        if(null != faceList){
            this.data = faceList;
            size = faceList.size();
            notifyDataSetChanged();
        }
    }
}
