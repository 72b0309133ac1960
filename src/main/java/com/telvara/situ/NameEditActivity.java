/*
 * Edits one name in a dialog-style screen and submits it. The caller passes edit_type, edit_id and
 * edit_name as intent extras. onCreate pre-fills the field, caps it at 15 characters and picks a
 * hint from the type. Confirm sends the new name through RequestLauncher, and EditHandler takes
 * the reply: 133 returns the text to the caller as intent_after_edit with RESULT_OK and closes the
 * screen, and 134 shows the error text.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.c.ArrayUtils;

import java.lang.ref.WeakReference;

public class NameEditActivity extends BaseActivity {

    private int editType;
    private int editId;

    @Bind(R.id.edit_text)
    EditText editText;
    @Bind(R.id.cancle_button)
    Button cancel;
    @Bind(R.id.confirm_button)
    Button confirm;

    @OnClick(R.id.cancle_button)
    void onCancel() {
        super.onBackPressed();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData() {
    }

    private EditHandler handler = new EditHandler(this);
    private String originalName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setTransparentTheme(this);
        setContentView(R.layout.activity_name_edit);
        ButterKnife.bind(this);
        // Missing extras leave editType and editId at -1. That type picks no hint and makes
        // confirm send empty name fields.
        editType = getIntent().getIntExtra("edit_type", -1);
        editId = getIntent().getIntExtra("edit_id", -1);
        this.originalName = getIntent().
                getStringExtra("edit_name");
        editText.setText(originalName);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // If edit_name was absent, originalName is null and the length call throws; the catch lets
        // the screen open anyway.
        try {
            // 将光标定位在文本末尾
            Selection.setSelection(editText.getText(), originalName.length());
        } catch (Exception e) {
        }

        // 由EditType确定文字标签
        int label = -1;
        if (editType == 0) {
            label = R.string.please_input_groupname;
        } else if (editType == 3) {
            label = R.string.please_input_nickname;
        }
        if (label != -1) {
            editText.setHint(label);
        }

        // 点击外部时不关闭编辑框
        this.setFinishOnTouchOutside(false);
    }

    @OnClick(R.id.confirm_button)
    void submitModifiedToServer() {
        String name = editText.getText().toString();
        // Empty input only shows a warning. Type 0 sends the text as the group name and type 3 as
        // the nickname; studentName is always empty. For example, type 3 with "Ann" sends ("", "",
        // "Ann").
        if (ArrayUtils.isEmpty(name)) {
            AppUtils.showToastRes(this, R.string.empty_input_warning);
        } else {
            String groupName = "", studentName = "", nickName = "";
            if (editType == 0) {
                groupName = name;
            } else if (editType == 3) {
                nickName = name;
            }
            RequestLauncher.launchGroupInfoUpdate(this,
                    editId, groupName, studentName, nickName, editType, handler);
        }
    }

    /**
     * Created with the activity on the main thread, so replies run where views can be read and the
     * screen finished.
     */
    private class EditHandler extends Handler {
        WeakReference activityRef;

        public EditHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 133:
                    Intent result = new Intent();
                    // The text is read again when the reply arrives, so the caller gets whatever
                    // the field holds at that moment.
                    result.putExtra("intent_after_edit", editText.getText().toString());
                    setResult(RESULT_OK, result);
                    finish();
                    break;
                case 134:
                    if (msg.obj instanceof String) {
                        AppUtils.showNotification(NameEditActivity.this, msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
