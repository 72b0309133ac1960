/*
 * Base RecyclerView holder: the constructor inflates layoutRes against root without attaching it,
 * since the RecyclerView attaches item views itself. setData simply forwards to the subclass's
 * bindData.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder{

  public abstract void bindData(T o);

  public CommonViewHolder(Context context, ViewGroup root, int layoutRes) {
    super(LayoutInflater.from(context).inflate(layoutRes, root, false));
  }

  public Context getContext() {
    return itemView.getContext();
  }


  public void setData(T data) {
    bindData(data);
  }
}
