/*
 * Wires BindingActivity's views. bind looks up the toolbar, the two text fields and the two
 * buttons by id and stores them in the target's fields. It forwards each text field's before, on
 * and after change events to the matching target methods and routes the two buttons' clicks to
 * GetVerifyCode and BindMyPhone. unbind clears the five fields again.
 */
package com.telvara.situ;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BindingActivity$$ViewBinder<T extends BindingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // field and methods in its error message.
    view = finder.findRequiredView(source, R.id.default_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.default_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phoneNumber', method 'beforePhoneNumChanged', method 'onPhoneNumChanged', and method 'afterPhoneNumChanged'");
    target.phoneNumber = finder.castView(view, R.id.phone_number, "field 'phoneNumber'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        if (p0 == null) return;
        target.onPhoneNumChanged(p0, p1, p2, p3);
      }
      // Arguments pass through in order, so the target's count and after parameters receive
      // beforeTextChanged's count and after.
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        if (p0 == null) return;
        target.beforePhoneNumChanged(p0, p1, p2, p3);
      }
      @Override public void afterTextChanged(Editable p0) {
        if (p0 == null) return;
        target.afterPhoneNumChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.verify_code, "field 'verifyCode', method 'beforeVerifyCodeChanged', method 'onVerifyCodeChanged', and method 'afterVerifyCodeChanged'");
    target.verifyCode = finder.castView(view, R.id.verify_code, "field 'verifyCode'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        if (p0 == null) return;
        target.onVerifyCodeChanged(p0, p1, p2, p3);
      }
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        if (p0 == null) return;
        target.beforeVerifyCodeChanged(p0, p1, p2, p3);
      }
      @Override public void afterTextChanged(Editable p0) {
        if (p0 == null) return;
        target.afterVerifyCodeChanged(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.verify_button, "field 'verifyButton' and method 'GetVerifyCode'");
    target.verifyButton = finder.castView(view, R.id.verify_button, "field 'verifyButton'");
    // DebouncingOnClickListener drops a click that follows too soon after the last one, so a quick
    // double tap calls GetVerifyCode once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.GetVerifyCode();
        }
      });
    view = finder.findRequiredView(source, R.id.bind_button, "field 'bindButton' and method 'BindMyPhone'");
    target.bindButton = finder.castView(view, R.id.bind_button, "field 'bindButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.BindMyPhone();
        }
      });
  }
  /**
   * After this the target holds no view references; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.phoneNumber = null;
    target.verifyCode = null;
    target.verifyButton = null;
    target.bindButton = null;
  }
}
