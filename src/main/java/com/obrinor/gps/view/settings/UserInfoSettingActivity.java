/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, height, weight, sex and
 * region. onCreate binds the views and reads stored values from the userInfo preferences and
 * UserShareHelper. updateViews then fills the rows, loading the avatar from the network or, when
 * offline, from the cached file. Each row's click goes through onClick to showEditDialog, which
 * opens a picker dialog or, for region, another activity. Avatar changes run as a chain of
 * activity results: the camera (17) or the gallery (18) leads to the crop screen (19), whose
 * output path is uploaded. UpdateUserInfoTask posts the stored profile JSON and then either keeps
 * the new values or restores the saved nickname and sex.
 */
package com.obrinor.gps.view.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ViewTarget;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.permission.PermissionRequest;
import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.common.ui.HeightWeightAdapter;
import com.obrinor.common.ui.ImageCropActivity;
import com.obrinor.common.ui.RegionSelectionActivity;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.ListDialog;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UserInfoSettingActivity extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback {

	//@formatter:off
	@BindView(R.id.user_info_avatar)
	RelativeLayout avatarVg;
	@BindView(R.id.user_info_avatar_value)
	CircleImageView avatar;
	@BindView(R.id.user_info_nickname_value)
	TextView nicknameTv;
	@BindView(R.id.user_info_nickname)
	RelativeLayout nicknameVg;
	@BindView(R.id.user_info_height_value)
	TextView heightTv;
	@BindView(R.id.user_info_height)
	RelativeLayout heightVg;
	@BindView(R.id.user_info_weight_value)
	TextView weightTv;
	@BindView(R.id.user_info_weight)
	RelativeLayout weightVg;
	@BindView(R.id.user_info_sex_value)
	TextView sexTv;
	@BindView(R.id.user_info_sex)
	RelativeLayout sexVg;
	@BindView(R.id.user_info_region_value)
	TextView regionTv;
	@BindView(R.id.user_info_region)
	RelativeLayout regionVg;
	@BindView(R.id.user_info_match)
	RelativeLayout matchTv;
	//@formatter:on

	String avatarFilePath;
	/**
	 * Guards updateViews, so the account info request is sent only while this is false.
	 */
	boolean accountLoaded;
	/**
	 * Path of the image to upload. It is reset to avatarFilePath on every OK result and replaced
	 * by the crop screen's "path" extra before uploadAvatar reads it.
	 */
	String avatarPath;
	private TextView titleTv;
	/**
	 * Nickname as last confirmed, or as read at startup. UpdateUserInfoTask writes it back to
	 * preferences and the view when an update fails.
	 */
	private String savedNickname;
	/**
	 * Sex value restored to preferences on a failed update; it is 1 when none is stored.
	 */
	private int sex;
	int height, weight;
	String heightText, weightText;
	String sexText;
	/**
	 * Glide target reused for every avatar load in updateViews.
	 */
	private ViewTarget<CircleImageView, GlideDrawable> avatarTarget;
	ProgressDialog progressDialog;
	/**
	 * Where the camera was told to write, or the Uri the gallery returned. It is kept across the
	 * camera round trip so request 17 can hand it to the crop screen.
	 */
	Uri photoUri;
	/**
	 * Nickname awaiting server confirmation; only a non-empty value replaces savedNickname on
	 * success.
	 */
	String newNickname;
	/**
	 * Set from the go_home extra; makes back open HomeActivity instead of only finishing.
	 */
	private boolean goHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the window is built with it.
		setTheme(R.style.title_style);
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, and the title layout
		// is installed only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_userinfo_setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);

		// Fills the @BindView fields; every bound field is null until this runs.
		ButterKnife.bind(this);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("go_home")) {
			goHome = intent.getBooleanExtra("go_home", false);
		}

		// One fixed file, shared by the camera capture and the crop step.
		avatarFilePath = StorageUtils.getImageCachePath() + "avatar.jpg";
		titleTv = (TextView) findViewById(R.id.tv_information);
		titleTv.setText(R.string.more_label_user_info);
		titleTv.setOnClickListener(new BackButtonListener(this));

		avatarTarget = new CircleImageTarget(this, avatar);

		avatarVg.setOnClickListener(this);
		nicknameVg.setOnClickListener(this);
		heightVg.setOnClickListener(this);
		weightVg.setOnClickListener(this);
		sexVg.setOnClickListener(this);
		regionVg.setOnClickListener(this);

		// Snapshot used to roll back the nickname and sex if a server update fails.
		savedNickname = userInfo.getString("nickName", "");
		sex = userInfo.getInt("sex", 1);

		sexText = UserShareHelper.getSexText(this);
		height = UserShareHelper.getHeight(this);
		weight = UserShareHelper.getWeight(this);
		// For example, a stored height of 170 gives "170厘米".
		heightText = height + "厘米";
		weightText = weight + "公斤";

		updateViews();
	}


	@Override
	public void onClick(View v) {
		// The avatar row needs a photo source first, so it opens the chooser; every other row goes
		// to showEditDialog.
		switch (v.getId()) {
			case R.id.user_info_avatar:
				showAvatarChooser();
				break;
			case R.id.user_info_nickname:
				showEditDialog(5);
				break;
			case R.id.user_info_height:
				showEditDialog(2);
				break;
			case R.id.user_info_weight:
				showEditDialog(3);
				break;

			case R.id.user_info_sex:
				showEditDialog(1);
				break;
			case R.id.user_info_region:
				showEditDialog(4);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {

			try {
				avatarPath = avatarFilePath;
			} catch (Exception e) {
				Toast.makeText(this, "软件暂时不可访问存储卡，获取图片失败，稍候重试", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			Intent cropIntent;
			switch (requestCode) {
				case 17:     //拍照
					cropIntent = new Intent(this, ImageCropActivity.class);
					// photoUri is not saved with the activity's state, so when it is null it is
					// rebuilt from avatarFilePath, the file takePhoto passed as EXTRA_OUTPUT.
					if (photoUri == null) {
						photoUri = Uri.fromFile(new File(avatarFilePath));
					}
					cropIntent.putExtra("img_uri", photoUri);
					cropIntent.putExtra("img_save_path", Environment.getExternalStorageDirectory().getAbsolutePath() +"/Runmate/.image/avatarBak.jpg");
					cropIntent.putExtra("is_circle", false);
					cropIntent.putExtra("width_height_ratio", 1.0f);
					// Both photo sources go to the crop screen with a 1:1 ratio under request 19.
					startActivityForResult(cropIntent, 19);
					break;
				case 18:     //选取照片
					// A gallery result with no data or no Uri cannot be cropped, so the user is
					// asked to retry.
					if (data == null) {
						photoUri = null;
					} else {
						photoUri = data.getData();
					}
					if (photoUri != null) {
						cropIntent = new Intent(this, ImageCropActivity.class);
						cropIntent.putExtra("img_uri", photoUri);
						cropIntent.putExtra("img_save_path", avatarPath);
						cropIntent.putExtra("is_circle", false);
						cropIntent.putExtra("width_height_ratio", 1.0f);
						startActivityForResult(cropIntent, 19);
					} else {
						Toast.makeText(this, "未能获取到照片，请重试", Toast.LENGTH_LONG).show();
					}
					break;
				case 19:  //使用裁切后的图片
					// The cropped image's path comes back in the "path" extra. With no extras,
					// avatarPath keeps avatarFilePath and that file is uploaded.
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							avatarPath = data.getStringExtra("path");
						}
						uploadAvatar();
					} else {
						Toast.makeText(this, "照片裁切失败，请重试", Toast.LENGTH_LONG).show();
					}
					break;
				case 20:
					// The region screen's result data is not read here; the text is rebuilt from
					// the stored area id.
					updateRegionText();
					break;
			}
		}
	}

	final void updateViews() {

		if (!AppHelper.isNetworkAvailable(this)) {
			// decodeFile returns null when the cached file is missing or unreadable, which leaves
			// the current avatar image unchanged.
			Bitmap bm = BitmapFactory.decodeFile(StorageUtils.getAvatarCachePath());
			if (bm != null) {
				avatar.setImageBitmap(bm);
			}
		} else {
			ImageLoader.getInstance().load(this, UserShareHelper.getHeadPicUrl(this, "headPic"), avatarTarget);
		}
		nicknameTv.setText(UserShareHelper.getNickName(this));
		// Defaults of 170 and 60 apply when nothing is stored, showing "170厘米" and "60公斤".
		int h = userInfo.getInt("height", 170);
		heightTv.setText(h + "厘米");
		int w = userInfo.getInt("weight", 60);
		weightTv.setText(w + "公斤");
		sexTv.setText(UserShareHelper.getSexText(this));
		String region = userInfo.getString("zoneName", "");
		if (TextUtils.isEmpty(region)) {
			regionTv.setText(getString(R.string.unknown));
		} else {
			regionTv.setText(region);
		}

		// The account request runs only when online and not yet loaded; offline, the rows show
		// cached values only.
		if (AppHelper.isNetworkAvailable(this) && !accountLoaded) {
			fetchAccountInfo();
		}
	}

	/*修改地区*/
	private void updateRegionText() {

		// getAreaName receives this list, and the list's size afterwards decides whether the
		// second lookup and the county lookup run.
		List<Integer> list=new ArrayList<Integer>();
		String country = null;
		country = UserShareHelper.getAreaName(this, "areaid",list);

		String county = null;
		if(list.size()>0){
			country = UserShareHelper.getAreaName(this, "areaid",list);
			if(list.size()>0){
				// The first list entry is the key for the county name.
				county= UserShareHelper.getAreaRegion(this,list.get(0));
					}
				}
		list.clear();

		// Missing parts become the unknown string, joined by two spaces. For example, no county
		// but a country gives unknown + "  " + country.
		if(county==null&&country==null) {
			regionTv.setText(getString(R.string.unknown));
		}else if(county==null){
			regionTv.setText(getString(R.string.unknown)+"  "+country);
		}else if(country==null){
			regionTv.setText(county+"  "+getString(R.string.unknown));
		}else{
			regionTv.setText(county+"  "+country);
		}
	}

	/**
	 * type selects the editor: 1 sex, 2 height, 3 weight, 4 region screen (request 20), 5
	 * nickname. Any other value does nothing.
	 */
	public void showEditDialog(int type) {
		Dialog dialog;
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout;
		switch (type) {
			case 1:
				// API levels below 11 lack the Holo themes, so the plain dialog theme is used
				// there.
				int theme = Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog : android.R.style.Theme_Holo_Dialog;
				dialog = new Dialog(this, theme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				layout = inflater.inflate(R.layout.set_user_sex, null);
				((TextView) layout.findViewById(R.id.user_title)).setText("请选择性别");
				layout.findViewById(R.id.user_man).setOnClickListener(new MaleSexClickListener(this, dialog));
				layout.findViewById(R.id.user_woman).setOnClickListener(new FemaleSexClickListener(this, dialog));

				dialog.setContentView(layout);
				dialog.show();
				break;
			case 2:
				int heightDialogTheme = Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog : android.R.style.Theme_Holo_Dialog;
				dialog = new Dialog(this, heightDialogTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				layout = inflater.inflate(R.layout.set_user_height, null);
				((TextView) layout.findViewById(R.id.user_title)).setText("请选择身高");
				ListView heightList = (ListView) layout.findViewById(R.id.user_list);
				// The boolean picks the height list (true) or the weight list (false) from the
				// shared adapter.
				heightList.setAdapter(new HeightWeightAdapter(this, true));
				// Opens the list scrolled to position 60 instead of the top; the weight list uses
				// 35.
				heightList.setSelection(60);
				heightList.setOnItemClickListener(new HeightPickListener(this, dialog));

				dialog.setContentView(layout);
				dialog.show();
				break;
			case 3:
				int weightDialogTheme = Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog : android.R.style.Theme_Holo_Dialog;
				dialog = new Dialog(this, weightDialogTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				layout = inflater.inflate(R.layout.set_user_height, null);
				((TextView) layout.findViewById(R.id.user_title)).setText("请选择体重");
				ListView weightList = (ListView) layout.findViewById(R.id.user_list);
				weightList.setAdapter(new HeightWeightAdapter(this, false));
				weightList.setSelection(35);
				weightList.setOnItemClickListener(new WeightPickListener(this, dialog));

				dialog.setContentView(layout);
				dialog.show();
				break;
			case 4:
				Intent intent = new Intent(this, RegionSelectionActivity.class);
				startActivityForResult(intent, 20);
				break;
			case 5:
				int nickNameDialogTheme = Build.VERSION.SDK_INT < 11 ? android.R.style.Theme_Dialog : android.R.style.Theme_Holo_Dialog;
				dialog = new Dialog(this, nickNameDialogTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				layout = inflater.inflate(R.layout.set_user_data, null);

				TextView titleTv = (TextView) layout.findViewById(R.id.user_title);
				EditText userInput = (EditText) layout.findViewById(R.id.user_input);
				titleTv.setText("修改昵称");
				userInput.setText(UserShareHelper.getNickName(this));
				layout.findViewById(R.id.btn_cancel).setOnClickListener(new CancelInputClickListener(this, userInput, dialog));
				// Puts the cursor after the current nickname.
				userInput.setSelection(UserShareHelper.getNickName(this).length());
				layout.findViewById(R.id.btn_continue).setOnClickListener(new NickNameConfirmListener(this, userInput, dialog));

				dialog.setContentView(layout);
				dialog.show();
				break;
		}
	}

	/**
	 * With READ_EXTERNAL_STORAGE held, opens a picker under request 18. Without it, asks for the
	 * permission under code 101, the same code as the annotation.
	 */
	@PermissionRequest(101)
	public void pickImageFromGallery() {
		String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
		String[] perms = {perm};
		if (PermissionUtils.hasPermissions(this, perms)) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			try {
				startActivityForResult(intent, 18);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				// With no handler for ACTION_PICK, falls back to GET_CONTENT under the same
				// request code, so onActivityResult treats both alike.
				Intent fallbackIntent = new Intent(Intent.ACTION_GET_CONTENT);
				fallbackIntent.addCategory(Intent.CATEGORY_OPENABLE);
				fallbackIntent.setType("image/*");
				startActivityForResult(fallbackIntent, 18);
			}
		} else {
			PermissionUtils.requestPermissions(this, "Runmate需要“存储空间”的权限，请在设置中打开", 101, perms);
		}
	}

	@PermissionRequest(100)
	public void takePhoto() {
		String perm = Manifest.permission.CAMERA;
		String[] perms = {perm};
		if (PermissionUtils.hasPermissions(this, perms)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its image to avatarFilePath, and photoUri remembers that file for
			// the crop step.
			photoUri = Uri.fromFile(new File(avatarFilePath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 17);
		} else {
			PermissionUtils.requestPermissions(this, "Runmate需要“拍摄照片和视频”的权限，请在设置中打开", 100, perms);
		}
	}

	public void showAvatarChooser() {

		// Without a network the avatar can't be uploaded, so the chooser is not shown.
		if (!SystemUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		} else {
			ListDialog dialog = new ListDialog(this);
			dialog.setItems(new String[]{getString(R.string.take_photo), getString(R.string.choose_photo_from_album)}, new PhotoSourceChooseListener(UserInfoSettingActivity.this, dialog));
			dialog.show();
		}
	}

	private void fetchAccountInfo() {
		HttpClient2.get("https://api.runmate.example/v3/user/accountInfo").enqueue(new UserInfoResponseHandler(this, this, JSONObject.class));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void uploadAvatar() {
		// avatarPath is null only when the crop result carried extras but no "path" extra; then a
		// failure alert is shown instead.
		if (avatarPath != null) {
			AvatarUploadTask task = new AvatarUploadTask(this);
			task.execute();
		} else {
			DialogUtils.showAlertDialog(this, null, getString(R.string.avatar_upload_fail), null, getString(R.string.cancel), null, new UserInfoDismissListener(this));
		}
	}

	//------>权限

	/**
	 * 请求相关权限
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to PermissionUtils, with this activity as the callback for the granted
		// and denied methods below.
		PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> permissions) {
		//成功回调，实现对应逻辑
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> permissions) {
		//权限被拒绝，提示用户授权
		if (permissions.contains(Manifest.permission.CAMERA)) {
			// Both toasts show if both permissions were denied in one request.
			Toast.makeText(this, "Runmate需要“拍摄照片和视频”的权限，请在设置中打开", Toast.LENGTH_SHORT).show();
		}
		if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Toast.makeText(this, "Runmate需要“存储空间”的权限，请在设置中打开", Toast.LENGTH_SHORT).show();
		}
	}
	//---------------->权限end

	@Override
	public void onBackPressed() {
		if (goHome) {
			// CLEAR_TOP reuses an existing HomeActivity in the task and closes the activities
			// above it.
			startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Sends the whole stored profile to the server off the UI thread, then applies or rolls back
	 * local state according to the reply. With showProgress true the constructor shows a dialog,
	 * so the task must be created on the UI thread.
	 */
	public class UpdateUserInfoTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Server code from the last reply; it stays empty if the request or the parsing threw.
		 */
		public String errorCode = "";
		private ProgressDialog progressDialog;
		private boolean showProgress;

		public UpdateUserInfoTask(Context context, boolean showProgress) {
			this.showProgress = showProgress;
			if (showProgress) {
				progressDialog = DialogUtils.createProgressDialog(UserInfoSettingActivity.this, context.getString(R.string.data_loading), null);
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return postUserUpdate(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onUpdateResult(result);
		}

		protected Boolean postUserUpdate(Void... params) {
			Boolean b = false;
			HttpPost request = new HttpPost("https://runmate.example/commInterface/v1/user/userUpdate");
			request.addHeader("PhoneType", "2");
			request.addHeader("App", ImageUrls.version);
			request.addHeader("AuthCode", UserShareHelper.getAuthCode(UserInfoSettingActivity.this));
			HttpClient client = new DefaultHttpClient();
			try {
				JSONObject jsonObject = UserShareHelper.buildUserProfileJson(UserInfoSettingActivity.this);
				String str = jsonObject.toString();
				// The body is the profile JSON as raw bytes in the platform default charset, with
				// no content type set.
				ByteArrayEntity entity = new ByteArrayEntity(str.getBytes());
				request.setEntity(entity);
				HttpResponse response = client.execute(request);
				String result = EntityUtils.toString(response.getEntity());
				JSONObject resultObj = new JSONObject(result);
				if (resultObj != null) {
					errorCode = resultObj.getString("code");
				}
				// Success means code "0"; any exception, including a missing code field, gives
				// false.
				b = errorCode.equals("0");
			} catch (Exception e) {
				b = false;
			} finally {
				// A new client is created for each call, so its connections are released here on
				// every path.
				client.getConnectionManager().shutdown();
			}
			return b;
		}

		protected void onUpdateResult(Boolean result) {
			// Runs on the UI thread; the dialog exists only when showProgress was true.
			if (showProgress && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			String tip;
			if (result) {
				tip = getString(R.string.update_user_info_success);
				if (showProgress) {
					Toast.makeText(UserInfoSettingActivity.this, tip, Toast.LENGTH_SHORT).show();
				}

				//更新本地数据
				if (!TextUtils.isEmpty(newNickname)) {
					nicknameTv.setText(newNickname);
					savedNickname = newNickname;
				}
				// Reloads sex from preferences, keeping the field's value when none is stored, so
				// a later failure rolls back to this value.
				sex = userInfo.getInt("sex", sex);

				// Height and weight are persisted only after the server accepted them.
				userInfo.put("height", height);
				userInfo.put("weight", weight);
				userInfo.commit();
			} else {
				tip = getString(R.string.update_user_info_fail);
				// Code "4" selects the duplicate-nickname message. It is cleared so that a later
				// failure with no parsed reply doesn't reuse it.
				if (errorCode.equals("4")) {
					errorCode = "";
					tip = getString(R.string.nick_name_repeat);
				}

				if (showProgress) {
					Toast.makeText(UserInfoSettingActivity.this, tip, Toast.LENGTH_SHORT).show();
				}

				//恢复用户信息
				nicknameTv.setText(savedNickname);
				// Rolls the nickname and sex preferences back to the last confirmed values.
				SharedPreferences.Editor editor = userInfo.getEditor();
				editor.putString("nickName", savedNickname);
				editor.putInt("sex", sex);
				editor.commit();
			}
		}
	}

}
