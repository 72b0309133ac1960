/*
 * Connects the chat-settings screen's eleven views to the activity's fields by resource id,
 * throwing if a required view is absent; the description strings only feed that error message.
 * Five of them also get click listeners that forward to the activity: the no-disturb and
 * display-nickname toggles, the report text, and the group-name and nickname rows. Each listener
 * is ButterKnife's debouncing kind, which suppresses rapid repeat clicks. unbind nulls all eleven
 * fields.
 */
package com.telvara.situ;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity$$ViewBinder<T extends com.telvara.situ.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_members, "field 'chatMembers'");
    target.chatMembers = finder.castView(view, R.id.chat_members, "field 'chatMembers'");
    view = finder.findRequiredView(source, R.id.no_disturb_layout, "field 'noDisturbLayout'");
    target.noDisturbLayout = finder.castView(view, R.id.no_disturb_layout, "field 'noDisturbLayout'");
    // For a toggle button the click arrives after the button has flipped its checked state, so
    // SwitchNoDisturbButton reads the new value.
    view = finder.findRequiredView(source, R.id.no_disturb_switch, "field 'noDisturbSwitch' and method 'SwitchNoDisturbButton'");
    target.noDisturbSwitch = finder.castView(view, R.id.no_disturb_switch, "field 'noDisturbSwitch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.SwitchNoDisturbButton();
        }
      });
    // Each accepted tap on the report text calls Report, which sends one report request.
    view = finder.findRequiredView(source, R.id.report, "field 'report' and method 'Report'");
    target.report = finder.castView(view, R.id.report, "field 'report'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.Report();
        }
      });
    view = finder.findRequiredView(source, R.id.group_chat_setting_layout, "field 'groupChatSettingLayout'");
    target.groupChatSettingLayout = finder.castView(view, R.id.group_chat_setting_layout, "field 'groupChatSettingLayout'");
    // A tap anywhere on the row, not only on the name text bound below, opens the group-name
    // editor.
    view = finder.findRequiredView(source, R.id.group_name_layout, "field 'groupNameLayout' and method 'ModifyGroupName'");
    target.groupNameLayout = finder.castView(view, R.id.group_name_layout, "field 'groupNameLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.ModifyGroupName();
        }
      });
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupName'");
    target.groupName = finder.castView(view, R.id.group_name, "field 'groupName'");
    // As with the group-name row, the whole layout opens the nickname editor, while myNickname
    // only shows the value.
    view = finder.findRequiredView(source, R.id.my_nickname_in_group_layout, "field 'nicknameLayout' and method 'ModifyMyNicknameInGroup'");
    target.nicknameLayout = finder.castView(view, R.id.my_nickname_in_group_layout, "field 'nicknameLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.ModifyMyNicknameInGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.my_nickname_in_group, "field 'myNickname'");
    target.myNickname = finder.castView(view, R.id.my_nickname_in_group, "field 'myNickname'");
    view = finder.findRequiredView(source, R.id.display_nickname_layout, "field 'displayNicknameLayout'");
    target.displayNicknameLayout = finder.castView(view, R.id.display_nickname_layout, "field 'displayNicknameLayout'");
    // The handler is hooked to clicks rather than checked changes, so setChecked calls in the
    // activity never reach SwitchDisplayNicknameButton.
    view = finder.findRequiredView(source, R.id.display_nickname_switch, "field 'displayNicknameSwitch' and method 'SwitchDisplayNicknameButton'");
    target.displayNicknameSwitch = finder.castView(view, R.id.display_nickname_switch, "field 'displayNicknameSwitch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.SwitchDisplayNicknameButton();
        }
      });
  }

  /**
   * Clears the same fields that bind set; the listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.chatMembers = null;
    target.noDisturbLayout = null;
    target.noDisturbSwitch = null;
    target.report = null;
    target.groupChatSettingLayout = null;
    target.groupNameLayout = null;
    target.groupName = null;
    target.nicknameLayout = null;
    target.myNickname = null;
    target.displayNicknameLayout = null;
    target.displayNicknameSwitch = null;
  }
}
