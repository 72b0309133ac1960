/*
 * Wires CustomFaceActivity's bound fields to views found through ButterKnife's Finder. Each id is
 * looked up with findRequiredView, which fails with the quoted field name when the view is
 * missing, and is then cast to the field's type. The switch_text_color view also gets a click
 * listener, and unbind clears all five fields so the activity stops referencing the views.
 */
package com.telvara.situ;

import android.view.View;

import butterknife.ButterKnife;

public class CustomFaceActivity$$ViewBinder<T extends CustomFaceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.default_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.default_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.image_edit_layout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.image_edit_layout, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.customInput, "field 'faceString'");
    target.faceString = finder.castView(view, R.id.customInput, "field 'faceString'");
    view = finder.findRequiredView(source, R.id.cunstomPreView, "field 'faceView'");
    target.faceView = finder.castView(view, R.id.cunstomPreView, "field 'faceView'");
    view = finder.findRequiredView(source, R.id.switch_text_color, "field 'chageColor' and method 'changeTextColor'");
    target.chageColor = finder.castView(view, R.id.switch_text_color, "field 'chageColor'");
    // The same view serves both the chageColor field and this click listener, which receives both
    // the binder and the target.
    view.setOnClickListener(
      new com.telvara.situ.CustomFaceTextColorClickListener(this, target)
    );
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.imageLayout = null;
    target.faceString = null;
    target.faceView = null;
    target.chageColor = null;
  }
}
