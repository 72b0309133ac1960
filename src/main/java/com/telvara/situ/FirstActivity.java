/*
 * Launch screen that plays the login animation and sets up Crashlytics and Umeng, then starts
 * background work and moves on to MainActivity. loadData starts InitThread for a logged-in user
 * and DeviceThread otherwise. LaunchHandler drives the rest. Message 101 stores the device info
 * reply and launches a profile load that answers to the same handler, messages 102 to 104 schedule
 * message 1 one second later, and message 1 opens MainActivity.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.protocol.api.service.MainApi.DeviceInfoResponse;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.c.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;

public class FirstActivity extends BaseActivity{

	private ImageView loginImage;
	private AnimationDrawable loginAnimation;
	LaunchHandler handler = new LaunchHandler(this);
	
	private void reportUserToCrashlytics() {
		if(StorageUtils.isLoggedIn(appContext)){
			// Only a logged-in user is reported, with the stored account as identifier and the
			// stored user name.
			Crashlytics.setUserIdentifier(StorageUtils.getAccount(appContext));
			Crashlytics.setUserName(StorageUtils.getUserName(appContext));
		}
	}
	
	private void openMainActivity(){
		startActivity(new Intent(getApplication(), com.telvara.situ.MainActivity.class));
		// finish removes the launch screen, so Back from MainActivity does not return to it.
		finish();
	}
	
	class LaunchHandler extends Handler {
		WeakReference activity;

		public LaunchHandler(Activity activity) {
			this.activity = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DeviceInfoResponse.Result serverData;
			switch (msg.what) {
			case 101:
				// User id, server URL and backup server URL are saved only for a
				// DeviceInfoResponse.Result object, but the profile load starts in every case.
				if(msg.obj instanceof DeviceInfoResponse.Result && msg.obj != null){
					serverData = (DeviceInfoResponse.Result) msg.obj;
					StorageUtils.saveUserId(appContext, serverData.userId);
					StorageUtils.saveServerUrl(appContext, serverData.serverUrl);
					StorageUtils.saveBackupServerUrl(appContext, serverData.backupServerUrl);
				}
				RequestLauncher.launchProfileLoad(appContext, handler);
				break;
			case 102:
			case 103:
			case 104:
				// Each of 102, 103 and 104 ends the same way: after 1000 ms, message 1 opens
				// MainActivity.
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 1:
				openMainActivity();
				loginAnimation.stop();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void initData() {
	}
	
	@Override
    public void initViews() {
    }
    
    @Override
    public void initListeners() {
    }

	@Override
	public void loadData() {
		if(StorageUtils.isLoggedIn(appContext)){
			new InitThread(this).start();
		}else{
			new DeviceThread(this).start();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fabric.with starts Crashlytics before reportUserToCrashlytics sets user data on it.
		Fabric.with(this, new Crashlytics());
		reportUserToCrashlytics();
		setContentView(R.layout.activity_first);
        loginImage = (ImageView) findViewById(R.id.login_image);
        // The field is null on a fresh instance, so the drawable is loaded here, and the cast
        // needs login_animation to be an AnimationDrawable.
        if(loginAnimation == null){
        	loginAnimation = (AnimationDrawable) appContext.getResources().getDrawable(R.drawable.login_animation);
        }
        if(loginAnimation != null){
        	loginImage.setImageDrawable(loginAnimation);
        	loginAnimation.start();
        }
        MobclickAgent.onProfileSignIn(StorageUtils.getAccount(appContext));
        
        OnlineConfigAgent.getInstance().setDebugMode(true);
	}

}
