/*
 * Shows a row of icon tabs in a RecyclerView, drawing each icon from one of two parallel resource
 * lists depending on its flag in isSel. The constructor marks index 0 selected, and checkList
 * moves the selection. onBindViewHolder picks the selected or normal resource for each position
 * and wires clicks to an optional listener. checkList does not notify the adapter, so callers must
 * trigger a rebind after calling it.
 */
package com.avoscloud.leanchatlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CustomIconAdapter extends RecyclerView.Adapter<CustomIconAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Integer> resList;
    /**
     * Parallel to resList: the resource at the same index is shown when that icon is selected.
     */
    private List<Integer> resSelList;
    /**
     * Holds one flag per icon. After a refresh to a shorter list it can be longer than resList,
     * since refreshData only grows it.
     */
    private List<Boolean> isSel = new ArrayList<Boolean>();
    OnItemClickLitener mOnItemClickLitener;

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImg;
        public TextView iconTip;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public CustomIconAdapter(Context mContext, List<Integer> resList, List<Integer> resSelList) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.resList = resList;
        this.resSelList = resSelList;
        isSel.add(true);
        for (int i = 1; i < resList.size(); i++) {
            isSel.add(false);
        }
    }

    public void checkList(int position, boolean b) {
        // Sets the flag at position to b and every other flag to the opposite. For 4 icons,
        // checkList(2, true) gives false, false, true, false.
        for (int i = 0; i < isSel.size(); i++) {
            if (i == position) {
                isSel.set(i, b);
            } else {
                isSel.set(i, !b);
            }
        }
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int res = resList.get(position);
        if (isSel.get(position)) {
            // The selected image is read from resSelList at the same index, so that list must
            // cover every position that can be selected.
            res = resSelList.get(position);
        }
        Utils.displayCustomImage(mContext, res, holder.iconImg);
        holder.iconImg.setVisibility(View.VISIBLE);
        holder.iconTip.setVisibility(View.GONE);
        // The click listener is attached only if one was set before this bind. A listener set
        // later reaches a cell only when that cell is bound again.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder's views are looked up here, once per created view, because the ViewHolder
        // constructor leaves them unset.
        View view = inflater.inflate(R.layout.item_custom_icon, null);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.iconImg = (ImageView) view.findViewById(R.id.item_custom_icon_img);
        viewHolder.iconTip = (TextView) view.findViewById(R.id.item_custom_icon_txt);
        return viewHolder;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * A null resList is ignored. A longer list gets an unselected flag for each new icon.
     */
    public void refreshData(List<Integer> resList, List<Integer> resSelList) {
        if (null != resList) {
            this.resList = resList;
            this.resSelList = resSelList;
            while (isSel.size() < resList.size()) {
                isSel.add(false);
            }
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
