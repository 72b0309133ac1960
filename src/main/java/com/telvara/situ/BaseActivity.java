/*
 * Base class for activities that supply four hooks. onCreate makes the status bar translucent on
 * KitKat and later and takes the shared TaskExecutor, ImageLoader and avatar display options. It
 * then closes any loading dialog left open by LoadingDialogHelper and calls initViews,
 * initListeners, initData and loadData in that order. onPause and onResume report to both
 * MobclickAgent and AVAnalytics, and onDestroy closes dialogs and recycles the bitmaps held in the
 * two lists.
 */
package com.telvara.situ;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.avos.avoscloud.AVAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.ImageUrls;
import com.telvara.situ.helper.TaskExecutor;
import com.telvara.tatalib.widget.LoadingDialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class BaseActivity extends Activity {

    protected Context appContext;
    protected com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    protected com.nostra13.universalimageloader.core.DisplayImageOptions groupAvatarOptions;
    protected Dialog progressDialog;
    protected ImageLoader imageLoader;
    private ArrayList<Bitmap> bitmapCache = new ArrayList<>();
    private ArrayList<SoftReference<Bitmap>> softBitmapCache = new ArrayList<>();
    private TaskExecutor taskExecutor;

    public BaseActivity() {
    }

    /**
     * Bitmaps already recycled are skipped, and any Exception or Error is swallowed so teardown in
     * onDestroy carries on.
     */
    private void recycleBitmaps() {
        try {
            if (bitmapCache != null) {
                int size = bitmapCache.size();
                for (int i = 0; i < size; i++) {
                    Bitmap bitmap = bitmapCache.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    private void recycleSoftBitmaps() {
        try {
            if (softBitmapCache != null) {
                int size = softBitmapCache.size();
                for (int i = 0; i < size; i++) {
                    SoftReference<Bitmap> reference = softBitmapCache.get(i);
                    if (reference != null && reference.get() != null) {
                        reference.get().recycle();
                    }
                }
            }

        } catch (Exception e) {
        } catch (Error e) {
        }

    }

    /**
     * This is called from onCreate before initListeners, so views set up here exist when listeners
     * are attached.
     */
    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    /**
     * 加载页面数据
     */
    public abstract void loadData();

    /**
     * Does nothing when no dialog has been assigned; the loading animation is stopped only
     * together with a dialog.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            AppUtils.stopLoadingAnimation();
        }
    }

    @Override
    public void onBackPressed() {
        LoadingDialogHelper.dismiss();

        // If the framework's back handling throws, finish() still closes the activity.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        appContext = getApplicationContext();
        taskExecutor = TaskExecutor.getInstance();
        imageLoader = ImageLoader.getInstance();
        avatarOptions = ImageUrls.avatarOptions;
        groupAvatarOptions = ImageUrls.groupAvatarOptions;
        LoadingDialogHelper.dismiss();
        // The hooks run after the shared fields above are set, so subclasses may use imageLoader
        // and the display options inside them.
        initViews();
        initListeners();
        initData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Both the subclass dialog and LoadingDialogHelper's dialog are closed, so no dialog is
        // left attached to a destroyed window.
        dismissProgressDialog();
        LoadingDialogHelper.dismiss();

        recycleBitmaps();
        recycleSoftBitmaps();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause report pairs with the resume report below, so both analytics libraries get
        // matching page start and end calls.
        MobclickAgent.onPause(this);
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AVAnalytics.onResume(this);
    }
}
