/*
 * Connects a RelationViewHolder to its row layout with ButterKnife: bind looks up each of nine
 * required views by resource id in source and casts it into the matching holder field, and unbind
 * sets those same fields back to null. The string passed with each lookup names the target field,
 * so a row layout lacking one of these ids fails with a message naming the field. The holder's
 * fields are only usable after bind has run, which RelationViewHolder's constructor triggers
 * through ButterKnife.bind.
 */
package com.telvara.situ.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvara.situ.R;
import com.telvara.situ.widget.CircleImageView;

public class RelationItemAdapter$RelationViewHolder$$ViewBinder<T extends RelationItemAdapter.RelationViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One view local is reused for every lookup; castView takes its result type from the field
    // being assigned.
    view = finder.findRequiredView(source, R.id.relation_layout, "field 'relationLayout'");
    target.relationLayout = finder.castView(view, R.id.relation_layout, "field 'relationLayout'");
    view = finder.findRequiredView(source, R.id.user_layout, "field 'userLayout'");
    target.userLayout = finder.castView(view, R.id.user_layout, "field 'userLayout'");
    view = finder.findRequiredView(source, R.id.user_avater, "field 'userAvatar'");
    target.userAvatar = finder.castView(view, R.id.user_avater, "field 'userAvatar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.update_time, "field 'updateTime'");
    target.updateTime = finder.castView(view, R.id.update_time, "field 'updateTime'");
    view = finder.findRequiredView(source, R.id.chat_image, "field 'chatImage'");
    target.chatImage = finder.castView(view, R.id.chat_image, "field 'chatImage'");
    view = finder.findRequiredView(source, R.id.request_layout, "field 'requestLayout'");
    target.requestLayout = finder.castView(view, R.id.request_layout, "field 'requestLayout'");
    view = finder.findRequiredView(source, R.id.request_accept, "field 'accept'");
    target.accept = finder.castView(view, R.id.request_accept, "field 'accept'");
    view = finder.findRequiredView(source, R.id.request_reject, "field 'reject'");
    target.reject = finder.castView(view, R.id.request_reject, "field 'reject'");
  }

  /**
   * Dropping each reference stops the holder from keeping the row's views reachable; the fields
   * must not be read after this.
   */
  @Override public void unbind(T target) {
    target.relationLayout = null;
    target.userLayout = null;
    target.userAvatar = null;
    target.userName = null;
    target.updateTime = null;
    target.chatImage = null;
    target.requestLayout = null;
    target.accept = null;
    target.reject = null;
  }
}
