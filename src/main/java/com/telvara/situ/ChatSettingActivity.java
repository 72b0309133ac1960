/*
 * Abstract base for chat settings screens that owns the do-not-disturb toggle and its loading
 * view. showToggle swaps the loading view for the toggle, and showDndError does the same before
 * showing a failure toast picked by error code.
 */
package com.telvara.situ;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telvara.tatalib.widget.LoadingDialogHelper;

public abstract class ChatSettingActivity extends BaseActivity {

	private Context context = this;
	private ToggleButton toggleButton;
	private View loadingView;
	private Handler handler = new ChatSettingHandler(this);

	final void showDndError(int errorCode, String error) {
		// The toggle is shown again first, so an error never leaves the loading view up. Code
		// 840011 appends the server message to the toast, 840013 asks the user to check the
		// network, and any other code shows the plain failure text.
		showToggle();
		switch (errorCode) {
		case 840011:
			LoadingDialogHelper.showToast(context,
					"获取免打扰状态失败，" + error, Toast.LENGTH_SHORT);
			break;
		case 840013:
			LoadingDialogHelper.showToast(context,
					"获取免打扰状态失败，请检查网络", Toast.LENGTH_SHORT);
			break;
		default:
			LoadingDialogHelper.showToast(context, "获取免打扰状态失败", Toast.LENGTH_SHORT);
			break;
		}
	}

	final void showToggle() {
		loadingView.setVisibility(View.INVISIBLE);
		toggleButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
