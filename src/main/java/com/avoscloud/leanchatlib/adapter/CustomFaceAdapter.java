/*
 * Feeds a grid or list of face images from a list of FaceInfo entries. getView inflates each cell
 * once, stores its ImageView in a ViewHolder kept as the view's tag, and reloads the image on
 * every bind. refreshData swaps in a new list together with the cached size, so getCount matches
 * it.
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
import com.telvara.tatalib.model.FaceInfo;

import java.util.List;

@SuppressLint("InflateParams")
public class CustomFaceAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<FaceInfo> data;
    /**
     * Cached count returned by getCount. It is set only from the list passed to the constructor or
     * to refreshData, so entries added to that list elsewhere are not counted until refreshData
     * runs.
     */
    private int size = 0;

    public CustomFaceAdapter(Context mContext, List<FaceInfo> data) {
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
        FaceInfo faceInfo = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params in the XML are not
            // applied. Recycled views skip this step and reuse the tagged holder.
            convertView = inflater.inflate(R.layout.item_custom_face, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(faceInfo.getText())) {
            convertView.setBackgroundDrawable(null);
            // A face with text but no file name is loaded from its URL. One with a file name is
            // loaded by its resource id instead.
            if (null == faceInfo.getFileName() || faceInfo.getFileName().isEmpty()) {
                Utils.displayCustomImage(mContext, faceInfo.getFaceUrl(), holder.emojiImg);
            }else{
                Utils.displayCustomImage(mContext,faceInfo.getResId(), holder.emojiImg);
            }
            holder.emojiImg.setVisibility(View.VISIBLE);
        } else {
            // The bitmap must be cleared because a recycled cell would otherwise keep the previous
            // face's image.
            holder.emojiImg.setImageBitmap(null);
            holder.emojiImg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void refreshData(List<FaceInfo> faceList) {
        if (null != faceList) {
            this.data = faceList;
            size = faceList.size();
            notifyDataSetChanged();
        }
    }
}
