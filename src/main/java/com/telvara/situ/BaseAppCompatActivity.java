/*
 * AppCompatActivity base that makes the status bar translucent on KitKat and later and picks up
 * the shared ImageLoader and display options. It reports pause and resume to MobclickAgent and
 * AVAnalytics. It keeps one progress dialog at a time through showProgressDialog and
 * closeProgressDialog.
 */
package com.telvara.situ;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.ImageUrls;
import com.umeng.analytics.MobclickAgent;

/**
 * Unlike BaseActivity, there are no abstract init hooks, and photoOptions stands where
 * BaseActivity has groupAvatarOptions.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    protected Context appContext;

    /**
     * These three fields are package-private, so subclasses outside com.telvara.situ cannot reach
     * them.
     */
    ImageLoader imageLoader;
    com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    com.nostra13.universalimageloader.core.DisplayImageOptions photoOptions;
    protected Dialog progressDialog;

    public BaseAppCompatActivity() {
    }

    /**
     * The field keeps its reference after dismissal, so a second call dismisses the same dialog
     * again, which Dialog treats as a no-op.
     */
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        imageLoader = ImageLoader.getInstance();
        avatarOptions = ImageUrls.avatarOptions;
        // Uses photoOptions, while BaseActivity uses groupAvatarOptions.
        photoOptions = ImageUrls.photoOptions;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AVAnalytics.onResume(this);
    }

    public void showProgressDialog(final String text, boolean hideBg) {
        // A finishing activity can no longer host a new dialog window, so the whole call is
        // skipped then.
        if (!this.isFinishing()) {
            // An earlier dialog is dismissed first, since closeProgressDialog only reaches the latest.
            closeProgressDialog();
            progressDialog = AppUtils.createProgressDialog(this, text, hideBg);
            // On a null result nothing is shown, and progressDialog is left null.
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }
}
