/*
 * Shows a profile popup for one of four kinds of profile, chosen by the profile_type extra: own
 * (0), friend (1), stranger (2) or group (3). onCreate reads the extras, shows the views for that
 * kind and fills them through showProfile. The buttons send name, memo, friend or member-list
 * requests through RequestLauncher, and the replies come back to ProfileHandler keyed by msg.what.
 * Changing an avatar is a chain of steps: pick an image, crop it into avatarFile, then upload it.
 * Message 1 delivers the token and triggers the file put, and message 3 triggers the server
 * update. The uploading flag blocks new edits until a reply clears it. Closing by the button or
 * the back key goes through finishWithResult, which reports RESULT_OK only after a confirmed
 * update.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.camera.CropImageIntentBuilder;
import com.protocol.api.Common.FriendData;
import com.protocol.api.Common.FriendItem;
import com.rpc.proto.main.model.ConfigFetchResponse;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.ChatHelper;
import com.telvara.situ.helper.ImageUrls;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.tatalib.c.ArrayUtils;
import com.telvara.tatalib.c.ImagePickerIntent;
import com.telvara.tatalib.c.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProfileActivity extends BaseActivity {

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views. Every RequestLauncher call in this class passes it to receive the
     * reply.
     */
    ProfileHandler handler = new ProfileHandler(this);
    private Context applicationContext;
    /**
     * Read from the profile_id extra and -1 when absent. It is sent as the friend, group or user
     * id in requests and, as text, as the conversation id.
     */
    private int profileId;
    // 0: 自己, 1: 好友, 2: 陌生人, 3: 群
    private int profileType;
    /**
     * These empty defaults are overwritten in onCreate by getStringExtra, which yields null for a
     * missing extra.
     */
    private String profileName = "";
    private String profileMemo = "";
    private String profileAvatarUrl = "";
    /**
     * Stays -1 for type 0, which shows no command button, so showProfile leaves the button text
     * alone.
     */
    private int actionButtonText = -1;
    /**
     * Only setUploading changes this flag. editAvatar and the submit branch of editNameButton
     * refuse to run while it is true.
     */
    private boolean uploading = false;  // 标志是否在上传图片
    
    @Bind(R.id.edit_text)
    EditText editText;
    @Bind(R.id.edit_button)
    ImageView editButton;
    @Bind(R.id.friend_name)
    TextView friendName;
    @Bind(R.id.cmd_button)
    Button cmdButton;
    @Bind(R.id.close_profile)
    ImageView closeProfile;
    @Bind(R.id.user_image)
    ImageView profileAvatar;
    // 上传过程中的进度条
    @Bind(R.id.uploading_bar)
    ProgressBar uploadingBar;
    @Bind(R.id.stranger_name)
    TextView strangerName;
    @Bind(R.id.edit_layout)
    LinearLayout editLayout;

    /**
     * Set by startAvatarUpload. Only element 0 is read: as the storage key for the put, as the
     * avatar path sent to the server, and as the image shown after success.
     */
    private String[] uploadPaths;// 上传的路径
    private String uploadToken;
    /**
     * Let onActivityResult tell the picker result (1) from the crop result (2).
     */
    private static int REQUEST_PICK_AVATAR = 1;
    private static int REQUEST_CROP_AVATAR = 2;
    /**
     * Crop output and upload source, reassigned to getFilesDir()/avatar.jpg on every activity
     * result.
     */
    File avatarFile;
    /**
     * Read from the profile_req extra and -1 when absent. finishWithResult acts only on the value
     * 2.
     */
    private static int profileRequestCode;
    private static boolean profileUpdated = false;
    private com.nostra13.universalimageloader.core.DisplayImageOptions profileAvatarOptions;

    /**
     * Shares finishWithResult with the back key, so both ways of closing report the same result.
     */
    @OnClick(R.id.close_profile)
    public void FinishCurrentActivity()
    {
        finishWithResult();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    // 处理加好友和聊天
    @OnClick(R.id.cmd_button)
    void cmdButtonClicked() {
        // Type 2 sends a friend request, whose reply 113 shows a toast and closes. Type 3 loads
        // the group members, and type 1 opens a chat. Type 0 does nothing; onCreate never shows
        // this button for it.
        if (profileType == 2) {
            // 发送添加好友
            RequestLauncher.launchFriendRequest(applicationContext,profileId, handler);
        } else if (profileType == 3) {
            // finish runs right after the request. The reply arrives as case 135, which builds the
            // member list and opens the group conversation.
            RequestLauncher.launchGroupMembersLoad(applicationContext, profileId, handler);
            finish();
        } else if (profileType == 1) {
            // 打开会话
            finish();

            // The conversation id is profileId as text, and the title is profileName.
            ChatHelper.openSingleConversation(this, String.valueOf(profileId),
                    profileName, "");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void loadData() {

    }

    // 换头像
    @OnClick(R.id.user_image)
    void editAvatar() {
        // Only own (0) and group (3) avatars can change, and not while an upload runs. The picked
        // image continues in onActivityResult.
        if (uploading)
            return;
        if (profileType != 0
                && profileType != 3) {
            return;
        }
        Intent intent = ImagePickerIntent.create(this);
        startActivityForResult(intent, REQUEST_PICK_AVATAR);
    }

    // 修改名字按钮
    @OnClick(R.id.edit_button)
    void editNameButton() {
        // Works as a toggle. A disabled field is first unlocked; the next press, while it is
        // enabled, validates and submits. Before the request is sent, the field is locked again
        // and the pen icon restored, whatever the request's outcome.
        String newNameString = editText.getText().toString();
        if (editText.isEnabled()) {

            if (uploading) {
                Toast.makeText(applicationContext, R.string.please_wait_a_monent,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (newNameString.length() == 0) {
                Toast.makeText(applicationContext, R.string.empty_input_warning,
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                editText.setEnabled(false);
                AppUtils.hideKeyboard(this);
                editButton.setImageResource(R.mipmap.pen);
                if (profileType == 0) {
                    // Name-only update: the avatar path is empty and the last argument is 0.
                    // updateAvatarOnServer sends the opposite, an empty name with the path and 1.
                    RequestLauncher.launchProfileUpdate(applicationContext, newNameString, "", 0, handler);
                } else if (profileType == 1) {
                    RequestLauncher.launchRemarkUpdate(applicationContext,profileId, newNameString, handler);
                } else if (profileType == 3) {
                    RequestLauncher.launchGroupInfoUpdate(applicationContext,profileId, newNameString, "", "", 0, handler);
                }
            }
        } else
        {
            editText.setEnabled(true);
            try {
                // Places the cursor after the existing text.
                Selection.setSelection(editText.getText(), newNameString.length());
            } catch (Exception ignored) {
            }
            AppUtils.showKeyboard(applicationContext, editText);
            editButton.setImageResource(R.mipmap.edit_confirm);
        }
    }

    /**
     * Starts the field locked, so the first press of editNameButton unlocks it. The 15-character
     * LengthFilter is installed after setText, so it limits later typing but does not cut the
     * initial text.
     */
    private void setupEditField(String inputName, int hintCode) {
        editText.setEnabled(false);
        editText.setText(inputName);
        editText.setHint(hintCode);

        editText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(15)
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext = getApplicationContext();
        AppUtils.setTransparentTheme(this);
        // Missing extras fall back to a stranger profile (2) with id -1.
        profileType = getIntent().getIntExtra("profile_type",
                2);
        profileId = getIntent().getIntExtra("profile_id", -1);
        profileName = getIntent().getStringExtra("profile_name");
        profileMemo = getIntent().getStringExtra("profile_memo");
        profileAvatarUrl = getIntent().getStringExtra(
                "profile_avatar");
        profileRequestCode = getIntent().getIntExtra(
                "profile_req", -1);
        // Each popup starts with no request sent; only its own reply 123 or 133 sets the flag.
        profileUpdated = false;

        setContentView(R.layout.activity_profile);
        // The @Bind fields stay null until this call, so every view access below depends on it.
        ButterKnife.bind(this);
        // Must be set before showProfile, which loads the avatar with these options.
        if (profileType == 3) {
            profileAvatarOptions = groupAvatarOptions;
        } else {
            profileAvatarOptions = avatarOptions;
        }

        // Each type reveals its own views and sets the command button label. Type 0 gets only the
        // edit row. An unknown type reveals nothing and leaves the label at -1.
        switch (profileType) {
            case 0:
                editLayout.setVisibility(View.VISIBLE);
                setupEditField(profileName, R.string.please_input_nickname);
                break;
            case 1:
                friendName.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                cmdButton.setVisibility(View.VISIBLE);
                setupEditField(profileMemo, R.string.please_input_memoname);
                actionButtonText = R.string.start_chat;

                break;
            case 2:
                strangerName.setVisibility(View.VISIBLE);
                cmdButton.setVisibility(View.VISIBLE);
                actionButtonText = R.string.add_as_friend;
                break;
            case 3:
                editLayout.setVisibility(View.VISIBLE);
                cmdButton.setVisibility(View.VISIBLE);
                setupEditField(profileName, R.string.please_input_groupname);
                actionButtonText = R.string.start_chat;
                break;
        }
        showProfile();
        // Outside touches are ignored, so closing by hand goes through the close button or the
        // back key.
        setFinishOnTouchOutside(false);
    }

    /**
     * Keeps the progress bar's visibility in step with the flag.
     */
    private void setUploading(boolean uploading) {
        if (uploading) {
            uploadingBar.setVisibility(View.VISIBLE);
        } else {
            uploadingBar.setVisibility(View.GONE);
        }
        this.uploading = uploading;
    }

    /**
     * RESULT_OK is set only when the caller passed profile_req 2 and a memo or group update was
     * confirmed; otherwise the result is left unset.
     */
    private void finishWithResult() {
        // setResult has to run before onBackPressed finishes the activity, or the caller never
        // receives it.
        if (profileRequestCode == 2) {
            if (profileUpdated) {
                setResult(RESULT_OK);
            }
        }
        onBackPressed();
    }

    // 替换原有的返回逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is intercepted so finishWithResult can set the result first. Returning true stops
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finishWithResult(); // 不执行父类点击事件
            return true;
        }
        return super.onKeyDown(keyCode, event); // 继续原有的动作
    }

    private void showProfile() {
        // Uses the avatar options chosen in onCreate, so group and user avatars can look
        // different.
        imageLoader.displayImage(ImageUrls.getFullUrl(profileAvatarUrl), profileAvatar, profileAvatarOptions);
        // Both name views get text, whichever one onCreate made visible. The friend view prefixes
        // a nickname label.
        strangerName.setText(profileName);
        friendName.setText("昵称："+profileName);
        if (actionButtonText != -1) {
            try {
                cmdButton.setText(actionButtonText);
            } catch (Exception ignored) {
            }
        }
    }

    private void startAvatarUpload() {
        // The flag is set before the asynchronous steps begin. The upload continues when the
        // handler receives message 1 with the token.
        setUploading(true);
        // Keys are built from the stored user id. Later code reads only the first one.
        uploadPaths = ImageUrls.buildImageKeys(
                StorageUtils.getUserId(applicationContext),
                4, 1
        );
        ImageUrls.uploadImages(applicationContext, uploadPaths, new UploadTokenCallback(this));
    }

    /**
     * Puts the cropped avatarFile under the first key. AvatarUploadCallback receives the outcome.
     */
    private void saveAvatarRemote() {
        // Needs uploadPaths from startAvatarUpload and uploadToken from message 1; both
        // must be set before this runs.
        ImageUrls.getUploadManager().put(avatarFile,uploadPaths[0],uploadToken,new AvatarUploadCallback(this),null);
    }

    /**
     * Runs on message 3, after the file put. Types other than 0 and 3 send nothing, and editAvatar
     * already keeps them from reaching this point.
     */
    private void updateAvatarOnServer() {
        if (profileType == 0) {
            RequestLauncher.launchProfileUpdate(applicationContext, "", uploadPaths[0], 1, handler);
        } else if (profileType == 3) {
            RequestLauncher.launchGroupInfoUpdate(applicationContext,profileId, "", uploadPaths[0], "", 1, handler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the branches on every result, so the crop writes to this file and
        // saveAvatarRemote later reads the same one.
        avatarFile = new File(getFilesDir(), "avatar.jpg");
        // 选择完照片并后后进行裁剪
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK) {
            // The picked image is cropped to 200 by 200 into avatarFile, and the crop comes back
            // under REQUEST_CROP_AVATAR. A result other than RESULT_OK for either code does
            // nothing, so uploading is never set.
            Uri outputUri = Uri.fromFile(avatarFile);
            CropImageIntentBuilder cropIntentBuilder = new CropImageIntentBuilder(
                    200,
                    200,
                    outputUri);
            cropIntentBuilder.setOutlineColor(-7853);
            cropIntentBuilder.setSourceImage(data.getData());
            Intent cropIntent = cropIntentBuilder.getIntent(this);
            startActivityForResult(cropIntent, REQUEST_CROP_AVATAR);
        }
        // 裁剪后再执行上传
        else if (requestCode == REQUEST_CROP_AVATAR && resultCode == RESULT_OK) {
            startAvatarUpload();
        }
    }

    /**
     * Dispatches replies by msg.what and works directly on the enclosing activity's fields and
     * views. Where a reply carries a success flag, arg1 == 1 means success.
     */
    class ProfileHandler extends Handler {

        WeakReference activityRef;

        public ProfileHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object payload;
            switch (msg.what) {
                case 1:
                    // Stores the token from msg.obj, then starts the file put, which reads both
                    // the token and uploadPaths.
                    uploadToken = msg.obj.toString();
                    saveAvatarRemote();
                    break;
                // Either failure shows msg.obj as a String and ends the upload state, so an avatar
                // can be picked again.
                case 2:
                case 4:
                    AppUtils.showNotification(ProfileActivity.this, (String) msg.obj);
                    setUploading(false);
                    break;
                case 3:
                    updateAvatarOnServer();
                    break;
                // With arg1 1, shows the uploaded image from uploadPaths[0] and ends the upload
                // state.
                case 109:
                    if (msg.arg1 == 1) {
                        imageLoader.displayImage(ImageUrls.getFullUrl(uploadPaths[0]),
                                profileAvatar, profileAvatarOptions);
                        setUploading(false);
                    }

                    break;
                // With arg1 1, ends the upload state. Both cases then fall through to show a
                // String obj as a tip, like 114 and 124.
                case 110:
                case 134:
                    if (msg.arg1 == 1) {
                        setUploading(false);
                    }
                    // 继续显示提示
                case 114:
                case 124:
                    payload = msg.obj;
                    if (payload instanceof String) {
                        String tips = msg.obj.toString();
                        AppUtils.showNotification(ProfileActivity.this, tips);
                    }
                    break;
                // Marks an update, so finishWithResult reports RESULT_OK when profile_req was 2.
                case 123:
                    profileUpdated = true;
                    break;
                case 133:
                    profileUpdated = true;
                    // Besides the flag, arg1 1 shows the uploaded group avatar and ends the upload
                    // state.
                    if (msg.arg1 == 1) {
                        imageLoader.displayImage(ImageUrls.getFullUrl(uploadPaths[0]),
                                profileAvatar, profileAvatarOptions);
                        setUploading(false);
                        profileUpdated = true;
                    }
                    break;
                case 113:
                    // Shows the friend_req_suc toast, then closes the popup.
                    AppUtils.showToastRes(ProfileActivity.this, R.string.friend_req_suc);
                    finish();
                    break;
                case 135:
                    // Copies each FriendData into a FriendItem with an empty memo. When
                    // ArrayUtils.isNotEmpty rejects result.friends, the group conversation still
                    // opens with an empty list. A payload of another type opens nothing.
                    payload = msg.obj;
                    if (payload instanceof ConfigFetchResponse.Body) {
                        ConfigFetchResponse.Body result = (ConfigFetchResponse.Body)payload;
                        ArrayList<FriendItem> memberList = new ArrayList<FriendItem>();
                        if (ArrayUtils.isNotEmpty(result.friends)) {
                            for (FriendData member : result.friends) {
                                FriendItem newItem = new FriendItem();
                                newItem.avatar = member.avatar;
                                newItem.name = member.name;
                                newItem.memo = "";
                                newItem.id = member.id;
                                memberList.add(newItem);
                            }
                        }
                        ChatHelper.openGroupConversation(ProfileActivity.this, String.valueOf(profileId),
                                profileName, "", memberList);
                    }


                    break;
            }
        }
    }


}
