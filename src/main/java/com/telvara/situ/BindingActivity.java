/*
 * Lets the user bind a phone number. The verify button works only for an 11-character number; a
 * tap starts a 60-second countdown and requests a code. The bind button needs an 11-character
 * number and a non-empty code, and a tap sends both. Requests reply through uiHandler messages
 * whose what value selects a branch in UiHandler; some branches close the screen with RESULT_OK.
 * The countdown state (millis, Timer, task) is shared by startCountdown, the tick branch,
 * onCountdownFinished and cancelCountdown.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.PopupHelper;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.c.ArrayUtils;
import com.telvara.tatalib.widget.ClearEditText;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BindingActivity extends BaseAppCompatActivity {
    @Bind(R.id.default_toolbar)
    Toolbar toolbar;
    @Bind(R.id.phone_number)
    ClearEditText phoneNumber;
    @Bind(R.id.verify_code)
    ClearEditText verifyCode;
    @Bind(R.id.verify_button)
    Button verifyButton;
    @Bind(R.id.bind_button)
    Button bindButton;

    private PopupWindow bindingPopup;
    private View avatarView;

    /**
     * Milliseconds left in the countdown; initCountdown sets it to 60000 and each tick message
     * lowers it by 1000.
     */
    private long countdownMillis;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private int verifyEnabledColor;
    private int verifyDisabledColor;
    private int bindEnabledColor;
    private int bindDisabledColor;

    UiHandler uiHandler = new UiHandler(this);
    Context context = this;

    /**
     * Shown after the remaining seconds on the verify button during the countdown; getCodeText
     * restores the button's idle label.
     */
    private String countdownSuffix = "秒后再获取";
    private String getCodeText = "获取验证码";

    /**
     * 处理倒计时和请求结果的消息
     */
    class UiHandler extends Handler {
        WeakReference activityRef;

        public UiHandler(Activity act) {
            activityRef = new WeakReference(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows a String reason and ends the countdown early so the user can ask again; a
                // non-String obj leaves the countdown running.
                case 106:
                    Object getFailedReason = msg.obj;
                    if (getFailedReason instanceof String) {
                        String str = msg.obj.toString();
                        AppUtils.showNotification(BindingActivity.this, str);
                        onCountdownFinished();
                    }
                    break;
                case 1:
                    // 倒计时每秒更新
                    verifyButton.setText(countdownMillis / 1000 + countdownSuffix);
                    countdownMillis -= 1000;
                    // Starting from 60000, the ticks show 60, 59, … 1. The 61st tick shows 0,
                    // lowers the value to -1000, and restores the button and phone field in the
                    // same call, the same steps as onCountdownFinished.
                    if (countdownMillis < 0) {
                        verifyButton.setEnabled(true);
                        verifyButton.setText(getCodeText);
                        verifyButton.setTextColor(verifyEnabledColor);
                        cancelCountdown();
                        phoneNumber.setEnabled(true);
                    }
                    break;
                // Closes the dialog, confirms with a toast and leaves with RESULT_OK.
                case 137:
                    closeProgressDialog();
                    Toast.makeText(context, R.string.binding_pb_suc, Toast.LENGTH_SHORT).show();
                    finishWithResult();
                    break;
                // Like the branch above, but a String reason replaces the toast; the result is
                // still RESULT_OK.
                case 138:
                    Object uploadFailedReason = msg.obj;
                    closeProgressDialog();
                    if (uploadFailedReason instanceof String) {
                        String str = msg.obj.toString();
                        AppUtils.showNotification(BindingActivity.this, str);
                    }
                    finishWithResult();
                    break;
                // Closes the dialog shown by BindMyPhone, starts a profile load that replies to
                // this same handler, and asks the user to confirm in a popup.
                case 107:
                    closeProgressDialog();
                    RequestLauncher.launchProfileLoad(context, uiHandler);
                    showBindingConfirm();
                    break;
                // Only the dialog closes here; the screen stays open so the user can try again.
                case 108:
                    closeProgressDialog();
                    Object failedReason = msg.obj;
                    if (failedReason instanceof String) {
                        String str = msg.obj.toString();
                        AppUtils.showNotification(BindingActivity.this, str);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        // This must run right after setContentView, since it fills toolbar and the other bound
        // fields used on the next lines.
        ButterKnife.bind(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new NavigationBackListener(this));

        avatarView = findViewById(R.id.register_avatar_view);
        // The colours are read once here and reused by the watchers and the countdown; both
        // disabled states use hint_text_color.
        verifyDisabledColor = ContextCompat.getColor(context, R.color.hint_text_color);
        verifyEnabledColor = ContextCompat.getColor(context, R.color.situ_green);
        bindEnabledColor = ContextCompat.getColor(context, R.color.border_color);
        bindDisabledColor = ContextCompat.getColor(context, R.color.hint_text_color);
    }

    /**
     * The back key is taken over so leaving this way also reports RESULT_OK; other keys keep their
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // finishWithResult calls onBackPressed directly, not onKeyDown, so this does not
            // recurse.
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                finishWithResult();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @OnTextChanged(R.id.phone_number)
    void onPhoneNumChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @OnTextChanged(R.id.verify_code)
    void onVerifyCodeChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @OnTextChanged(callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED, value = R.id.phone_number)
    void beforePhoneNumChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @OnTextChanged(callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED, value = R.id.verify_code)
    void beforeVerifyCodeChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = R.id.phone_number)
    void afterPhoneNumChanged(Editable editable) {
        updateBindButton();
        // Only exactly 11 characters enables the verify button; 10 or 12 disable it, and
        // GetVerifyCode checks the number again.
        if (editable.length() != 11) {
            verifyButton.setEnabled(false);
            verifyButton.setTextColor(verifyDisabledColor);
        } else {
            verifyButton.setTextColor(verifyEnabledColor);
            verifyButton.setEnabled(true);
        }
    }

    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = R.id.verify_code)
    void afterVerifyCodeChanged(Editable editable) {
        updateBindButton();
    }

    private void updateBindButton() {
        // An 11-character number with a one-character code enables binding; clearing the code or
        // deleting one digit disables it again.
        if (phoneNumber.getText().length() == 11 && verifyCode.getText().length() > 0) {
            bindButton.setEnabled(true);
            bindButton.setTextColor(bindEnabledColor);
        } else {
            bindButton.setEnabled(false);
            bindButton.setTextColor(bindDisabledColor);
        }
    }

    @OnClick(R.id.verify_button)
    void GetVerifyCode() {
        String phoneNumberStr = phoneNumber.getText().toString();
        // The countdown starts before the request, so the button locks at once, and a failed
        // request ends it through the first UiHandler branch. Invalid input clears the field
        // instead, and no countdown begins.
        if (AppUtils.isPhoneNumber(phoneNumberStr)) {
            //发起验证码倒计时
            startCountdown();
            RequestLauncher.launchVerifyCodeRequest(context, phoneNumberStr,uiHandler);
        } else {
            AppUtils.showToastRes(this, R.string.please_input_valid_phone_number);
            phoneNumber.clear();
        }
    }

    @OnClick(R.id.bind_button)
    void BindMyPhone() {
        String phoneNumberStr = phoneNumber.getText().toString();
        String verifyCodeStr = verifyCode.getText().toString();
        // Both strings must be non-empty; the dialog shown here is later closed by one of the
        // reply branches in UiHandler.
        if (ArrayUtils.isNotEmpty(phoneNumberStr) && ArrayUtils.isNotEmpty(verifyCodeStr)) {
            showProgressDialog("", false);
            AppUtils.hideKeyboard(this);
            RequestLauncher.launchPhoneBind(appContext, phoneNumberStr, verifyCodeStr, uiHandler);
        }
    }

    /**
     * Disabling the phone field keeps the number fixed for the code just requested, and the
     * disabled verify button stops a second Timer from starting while one runs.
     */
    private void startCountdown() {
        phoneNumber.setEnabled(false);
        initCountdown();
        verifyButton.setText(countdownMillis / 1000 + countdownSuffix);
        verifyButton.setTextColor(verifyDisabledColor);
        verifyButton.setEnabled(false);
        // With delay 0 and period 1000 ms, the task runs at once and then every second on the
        // Timer's own thread.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    private void onCountdownFinished() {
        verifyButton.setEnabled(true);
        verifyButton.setText(getCodeText);
        verifyButton.setTextColor(verifyEnabledColor);
        cancelCountdown();
        phoneNumber.setEnabled(true);
    }

    /**
     * Each countdown gets a fresh Timer and task, since a cancelled Timer or TimerTask cannot be
     * scheduled again.
     */
    private void initCountdown() {
        countdownMillis = 60 * 1000;
        countdownTimer = new Timer();
        countdownTask = new CountdownTask(this);
    }

    /**
     * The fields are nulled after cancelling, so a second call finds nothing to cancel and does
     * nothing.
     */
    private void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = null;
    }

    /**
     * The current bindingPopup goes to PopupHelper.showPopup, and the window it returns is stored
     * back; it is anchored to avatarView with hasTitle false.
     */
    private void showBindingConfirm() {
        CancelBindingListener negativeClick = new CancelBindingListener(this);
        ConfirmBindingListener positiveClick = new ConfirmBindingListener(this);
        String bindingTitle = getString(R.string.if_binding_pb);
        String bindingNotice = getString(R.string.binding_pb_intro);
        boolean hasTitle = false;
        bindingPopup = PopupHelper.showPopup(this, bindingPopup, bindingTitle,
                bindingNotice, avatarView, hasTitle, null, positiveClick, negativeClick);
    }

    final void finishWithResult() {
        // setResult comes before onBackPressed so the result is in place when the activity
        // finishes.
        setResult(Activity.RESULT_OK);
        onBackPressed();
    }
}
