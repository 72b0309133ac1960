/*
 * Sets up process-wide services when the app starts. The constructor records the single instance
 * for getInstance. onCreate stores the application context in appContext and then, in this order,
 * initializes the cloud, chat and analytics clients, the notification sounder, a StartupTask on
 * its own thread, the image loader and ShareSDK. Application.onCreate runs before any activity is
 * created, so activities can rely on ImageLoader.getInstance() being configured.
 */
package com.telvara.situ;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.model.LeanchatUser;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.Credentials;
import com.telvara.situ.helper.NotificationSounder;

public class Application extends android.app.Application {
    public static Context appContext;
    private static Application instance;
    /**
     * Main loop handler
     */
    private final Handler mainHandler;

    public Application() {
        // getInstance throws IllegalStateException until this constructor has run.
        Application.instance = this;
        // new Handler() binds to the looper of the constructing thread, which for an Application
        // is the main thread.
        mainHandler = new Handler();
    }

    public static Application getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    public static void initImageLoader(Context context) {
        // Decoded images in memory are capped at 480×800, three loader threads run at priority 3,
        // disk cache files are named by MD5 hash, and LIFO order serves the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(3)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static void initAvos(Context context) {
        String appKey = Credentials.getAppKey();
        String appSecret = Credentials.getAppSecret();
        // This is registered before AVOSCloud.initialize, so user objects come back as
        // LeanchatUser.
        AVUser.alwaysUseSubUserClass(LeanchatUser.class);
        AVOSCloud.initialize(context, appKey, appSecret);
        // 聊天sdk初始化
        ChatManager.setDebugEnabled(true);
        AVOSCloud.setDebugLogEnabled(true);
        ChatManager.getInstance().init(context);

        AVAnalytics.setAppChannel(AppUtils.getMetaData(context, "UMENG_CHANNEL"));
        AVAnalytics.enableCrashReport(context, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        initAvos(appContext);
        NotificationSounder.init(appContext);
        new Thread(new StartupTask(this)).start();
        // The StartupTask thread was created first, so it keeps the priority it inherited then and
        // is not raised along with the main thread.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        initImageLoader(appContext);
        ShareSDK.initSDK(this);
    }


}
