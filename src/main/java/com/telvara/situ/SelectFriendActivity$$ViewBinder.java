/*
 * Connects the friend picker's three views to the activity's fields by resource id, and fails if
 * the layout lacks any of them. Every item click on the friend list calls clickList, so the
 * activity re-reads the checked rows after each tap. The position and id of the click are ignored.
 * unbind nulls the same three fields.
 */
package com.telvara.situ;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

public class SelectFriendActivity$$ViewBinder<T extends com.telvara.situ.SelectFriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.default_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.default_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.friend_list, "field 'listView' and method 'clickList'");
    target.listView = finder.castView(view, R.id.friend_list, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long itemId
        ) {
          target.clickList();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_groupconv_create, "field 'convCreateBtn'");
    target.convCreateBtn = finder.castView(view, R.id.btn_groupconv_create, "field 'convCreateBtn'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.listView = null;
    target.convCreateBtn = null;
  }
}
