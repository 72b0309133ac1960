/*
 * Binds SearchUserActivity's seven views by id into its fields for ButterKnife, and routes clicks
 * on the add_search_user view to AddSearchUser through a debounced listener. unbind nulls the same
 * seven fields. Any id missing from the layout makes findRequiredView throw, so the layout must
 * contain all of them.
 */
package com.telvara.situ;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SearchUserActivity$$ViewBinder<T extends SearchUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.default_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.default_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.search_result_layout, "field 'searchResultLayout'");
    target.searchResultLayout = finder.castView(view, R.id.search_result_layout, "field 'searchResultLayout'");
    view = finder.findRequiredView(source, R.id.no_result_layout, "field 'noResultLayout'");
    target.noResultLayout = finder.castView(view, R.id.no_result_layout, "field 'noResultLayout'");
    view = finder.findRequiredView(source, R.id.add_search_user, "field 'addFriend' and method 'AddSearchUser'");
    target.addFriend = finder.castView(view, R.id.add_search_user, "field 'addFriend'");
    // Attached to the view found just above, before the local variable is reused for the next
    // lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.AddSearchUser();
      }
    });
    view = finder.findRequiredView(source, R.id.user_avater, "field 'userAvatar'");
    target.userAvatar = finder.castView(view, R.id.user_avater, "field 'userAvatar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
  }

  /**
   * Only the field references are dropped; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.searchView = null;
    target.searchResultLayout = null;
    target.noResultLayout = null;
    target.addFriend = null;
    target.userAvatar = null;
    target.userName = null;
  }
}
