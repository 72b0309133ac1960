/*
 * Binds NameEditActivity's two buttons and its text field by id, throwing if any of them is
 * missing. Taps on cancel and confirm are routed through debounced listeners to onCancel and
 * submitModifiedToServer. unbind clears the three fields but leaves the listeners attached.
 */
package com.telvara.situ;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

// Generated code from Butter Knife. Do not modify!
public class NameEditActivity$$ViewBinder<T extends com.telvara.situ.NameEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancle_button, "field 'cancel' and method 'onCancel'");
    target.cancel = finder.castView(view, R.id.cancle_button, "field 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirm' and method 'submitModifiedToServer'");
    target.confirm = finder.castView(view, R.id.confirm_button, "field 'confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.submitModifiedToServer();
        }
      });
    // The text field gets no listener; the activity reads it when confirm is tapped and again when
    // the update succeeds.
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = finder.castView(view, R.id.edit_text, "field 'editText'");
  }

  @Override public void unbind(T target) {
    target.cancel = null;
    target.confirm = null;
    target.editText = null;
  }
}
