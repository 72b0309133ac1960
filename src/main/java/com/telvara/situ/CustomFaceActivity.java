/*
 * Puts a caption over a picked picture and saves the result as a custom face. onCreate loads the
 * picture from the file_path extra and the caption from face_content, then fills the folder list.
 * Saving runs as a chain through FaceResultHandler. saveCustomFace snapshots imageLayout as a JPEG
 * and starts the upload request. Message 1 stores the upload token and uploads the bytes under
 * imageKeys[0], message 3 creates the face in the selected folder, and message 361 finishes and
 * updates favourites. Messages 2, 4 and 362 show the error and return to edit mode.
 */
package com.telvara.situ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telvara.situ.helper.AppUtils;
import com.telvara.situ.helper.BitmapUtil;
import com.telvara.situ.helper.FavorHelper;
import com.telvara.situ.helper.ImageUrls;
import com.telvara.situ.helper.RequestLauncher;
import com.telvara.situ.photoview.PhotoView;
import com.telvara.tatalib.c.StorageUtils;
import com.telvara.tatalib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomFaceActivity extends BaseAppCompatActivity{

	@Bind(R.id.image_edit_layout)
	FrameLayout imageLayout;
	@Bind(R.id.customInput)
	EditText faceString;
	@Bind(R.id.switch_text_color)
	ImageView chageColor;
	@Bind(R.id.cunstomPreView)
	PhotoView faceView;
	@Bind(R.id.default_toolbar)
	Toolbar toolbar;
	
	/**
	 * True means the next tap on the color switch turns the caption white. Starting from true,
	 * successive taps give white, black, white and so on.
	 */
	private boolean whiteText = true;
	private String filePath = "";
	private String faceContent = "";
	private String[] imageKeys;
	private Bitmap bitmap;
	private byte[] imageBytes;
	private String uploadToken;
	com.telvara.situ.adapter.FaceFolderAdapter adapter;
	private ListView folderList;
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_face);
		ButterKnife.bind(this);
		
		folderList = (ListView) findViewById(R.id.folderShow);
		toolbar.setTitle(R.string.make_face);
		setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new CustomFaceBackClickListener(this));
        setEditMode(true);
	    
	    Intent intent = getIntent();
		filePath = intent.getStringExtra("file_path");
		faceContent = intent.getStringExtra("face_content");
		// Caps the caption at 20 characters.
		faceString.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		Glide.with(this).load("file://" + filePath).placeholder(R.drawable.default_loading_photo).centerCrop().into(faceView);
	    faceString.setText(faceContent);
	    
	    // The loop runs once, so exactly one folder, named item0, is listed.
	    List<String> folders = new ArrayList<String>();
	    for(int i=0; i< 1; i++)
	    folders.add("item"+i);
	    
	    adapter = new com.telvara.situ.adapter.FaceFolderAdapter(appContext, folders);
	    folderList.setAdapter(adapter);
	    folderList.setOnItemClickListener(new CustomFaceItemClickListener(this));
	}
	
	/**
	 * Edit mode shows the color switch and the caption field with its input background. Leaving
	 * edit mode hides the switch and hides an empty caption entirely, while a non-empty caption
	 * loses its background and cursor. This non-edit look is what saveCustomFace captures.
	 */
	void setEditMode(boolean isEditmode){
		faceString.setCursorVisible(isEditmode);
		if(isEditmode){
			chageColor.setVisibility(View.VISIBLE);
			faceString.setVisibility(View.VISIBLE);
			faceString.setBackgroundResource(R.drawable.inputbar2x);
		}else{
			chageColor.setVisibility(View.GONE);
			if(StringUtils.isEmpty(faceString.getText())){
				faceString.setVisibility(View.GONE);
			}else{
				faceString.setBackgroundDrawable(null);
				faceString.setCursorVisible(false);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = false;
		switch(item.getItemId()){
		case R.id.action_save:
			saveCustomFace();
			isHandled = true;
			break;
		}
		
		if (!isHandled) {
	        isHandled = super.onOptionsItemSelected(item);
	    }

	    return isHandled;
	}
	
	void saveCustomFace(){
		AppUtils.hideKeyboard(this);
		// Edit mode is left before the drawing cache is read, so the snapshot gets the non-edit
		// look. The JPEG bytes at quality 80 stay in imageBytes until message 1 triggers the
		// upload.
		setEditMode(false);
		imageLayout.setDrawingCacheEnabled(true);
		bitmap = imageLayout.getDrawingCache();
		imageBytes = BitmapUtil.compressToJpeg(bitmap, 80);
		requestUploadToken();
	}
	
	private void requestUploadToken(){
		// The dialog stays up through the upload and is closed by FaceResultHandler on messages 2,
		// 4 and 362.
		showProgressDialog(getString(R.string.saving_face), true);
		// imageKeys must exist before uploadFaceImage and createFace run, because both read
		// imageKeys[0].
		imageKeys = ImageUrls.buildImageKeys(StorageUtils.getUserId(context), 0, 3);
		ImageUrls.uploadImages(context, imageKeys, new CustomFaceUploadCallback(this));
		
	}
	
	private void createFace(){
		// Folder ids are one-based, so selected position 0 sends folder 1.
		int folderId = adapter.getSelectedPosition()+1;
		RequestLauncher.launchFaceCreate(context, folderId, imageKeys[0], faceString.getText().toString(), resultHandler);
	}
	
	private void uploadFaceImage(){
		// Needs uploadToken from message 1 and imageBytes from saveCustomFace.
		// CustomFaceQiniuCallback receives the upload result.
		ImageUrls.getUploadManager().put(imageBytes, imageKeys[0], uploadToken, new CustomFaceQiniuCallback(this), null);
	}
	
	@OnClick(R.id.switch_text_color)
	void changeTextColor(){
		int newColor = getResources().getColor(R.color.black);
		if (whiteText) {
			newColor = getResources().getColor(R.color.white);
		}
		whiteText = !whiteText;
		faceString.setTextColor(newColor);
	}
	
	/**
	 * Non-static inner class, so handleMessage reads and writes the enclosing activity's fields
	 * and calls its methods directly.
	 */
	class FaceResultHandler extends Handler {
		WeakReference activity;

		public FaceResultHandler(Activity activity) {
			this.activity = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				uploadToken = msg.obj.toString();
				uploadFaceImage();
				break;
			case 2:
			case 4:
			case 362:
				closeProgressDialog();
				// The message object must be a String. It is shown before edit mode returns, so
				// the caption can be changed and saved again.
				AppUtils.showNotification(CustomFaceActivity.this, (String)msg.obj);
				setEditMode(true);
				break;
			case 3:
				createFace();
				break;
			case 361:
				// The screen finishes first, and favourites are updated only when the message
				// object is a FavorCallback.
				finish();
				if(msg.obj instanceof com.rpc.proto.chat.model.FavorCallback){
					com.rpc.proto.chat.model.FavorCallback callback = (com.rpc.proto.chat.model.FavorCallback) msg.obj;
					FavorHelper.updateFavor(context, callback);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Created at field initialization on the thread building the activity, so its messages are
	 * handled on that thread's looper.
	 */
	CustomFaceActivity.FaceResultHandler resultHandler = new FaceResultHandler(this);
}
