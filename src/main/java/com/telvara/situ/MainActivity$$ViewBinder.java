/*
 * Wires MainActivity's layout views into its fields and routes taps to its handler methods, so the
 * activity can use the widgets directly once bound. bind looks up each id on the source with
 * findRequiredView, which throws if the layout lacks that id, then casts the view into the
 * matching target field. Four of the views also get a click listener that calls back into the
 * target. unbind must follow bind; it clears every field bind set and leaves the views' listeners
 * in place.
 */
package com.telvara.situ;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends com.telvara.situ.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the field and method behind each id; they appear only in the
   * error raised when a view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.about_me, "field 'myAvatar' and method 'AboutMe'");
    target.myAvatar = finder.castView(view, R.id.about_me, "field 'myAvatar'");
    // DebouncingOnClickListener ignores further taps on any debounced view until the main thread
    // has handled the current one, so a quick double tap calls AboutMe once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.AboutMe();
        }
      });
    view = finder.findRequiredView(source, R.id.tell_friend_layout, "field 'tellFriend' and method 'TellFriend'");
    target.tellFriend = finder.castView(view, R.id.tell_friend_layout, "field 'tellFriend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.TellFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.add_friend_layout, "field 'addFriend' and method 'AddFriend'");
    target.addFriend = finder.castView(view, R.id.add_friend_layout, "field 'addFriend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.AddFriend();
        }
      });
    view = finder.findRequiredView(source, R.id.bind_phone_layout, "field 'bindPhoneLayout' and method 'BindPhone'");
    target.bindPhoneLayout = finder.castView(view, R.id.bind_phone_layout, "field 'bindPhoneLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.BindPhone();
        }
      });
    // These four views get no listener; the activity fills their content itself.
    view = finder.findRequiredView(source, R.id.bind_icon, "field 'bindIcon'");
    target.bindIcon = finder.castView(view, R.id.bind_icon, "field 'bindIcon'");
    view = finder.findRequiredView(source, R.id.bind_phone, "field 'bindPhone'");
    target.bindPhone = finder.castView(view, R.id.bind_phone, "field 'bindPhone'");
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    target.mainLayout = finder.castView(view, R.id.main_layout, "field 'mainLayout'");
    view = finder.findRequiredView(source, R.id.main_item_view, "field 'recyclerItemView'");
    target.recyclerItemView = finder.castView(view, R.id.main_item_view, "field 'recyclerItemView'");
  }

  /**
   * Nulls each field set in bind so the target no longer holds view references. The click
   * listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.myAvatar = null;
    target.tellFriend = null;
    target.addFriend = null;
    target.bindPhoneLayout = null;
    target.bindIcon = null;
    target.bindPhone = null;
    target.mainLayout = null;
    target.recyclerItemView = null;
  }
}
