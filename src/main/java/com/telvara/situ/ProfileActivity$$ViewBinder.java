/*
 * Connects ProfileActivity's layout to its fields for ButterKnife. bind looks up nine views by id
 * in source and casts each into the matching target field. On the avatar, edit, command and close
 * views it also attaches a click listener that calls the activity's method. unbind only nulls the
 * nine fields. The local view variable is reused, so each listener must be attached before the
 * next lookup replaces it.
 */
package com.telvara.situ;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the layout, and the text names the field and
    // method for the error message. castView casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.user_image, "field 'profileAvatar' and method 'editAvatar'");
    target.profileAvatar = finder.castView(view, R.id.user_image, "field 'profileAvatar'");
    // DebouncingOnClickListener drops repeat clicks that arrive in the same frame, so a quick
    // double tap calls editAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.uploading_bar, "field 'uploadingBar'");
    target.uploadingBar = finder.castView(view, R.id.uploading_bar, "field 'uploadingBar'");
    view = finder.findRequiredView(source, R.id.stranger_name, "field 'strangerName'");
    target.strangerName = finder.castView(view, R.id.stranger_name, "field 'strangerName'");
    view = finder.findRequiredView(source, R.id.edit_layout, "field 'editLayout'");
    target.editLayout = finder.castView(view, R.id.edit_layout, "field 'editLayout'");
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.edit_button, "field 'editButton' and method 'editNameButton'");
    target.editButton = finder.castView(view, R.id.edit_button, "field 'editButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editNameButton();
      }
    });
    view = finder.findRequiredView(source, R.id.friend_name, "field 'friendName'");
    target.friendName = finder.castView(view, R.id.friend_name, "field 'friendName'");
    view = finder.findRequiredView(source, R.id.cmd_button, "field 'cmdButton' and method 'cmdButtonClicked'");
    target.cmdButton = finder.castView(view, R.id.cmd_button, "field 'cmdButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cmdButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.close_profile, "field 'closeProfile' and method 'FinishCurrentActivity'");
    target.closeProfile = finder.castView(view, R.id.close_profile, "field 'closeProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.FinishCurrentActivity();
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.profileAvatar = null;
    target.uploadingBar = null;
    target.strangerName = null;
    target.editLayout = null;
    target.editText = null;
    target.editButton = null;
    target.friendName = null;
    target.cmdButton = null;
    target.closeProfile = null;
  }
}
