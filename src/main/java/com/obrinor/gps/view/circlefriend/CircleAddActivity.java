/*
 * Creates a new circle: the user picks an activity type, join permission and area, enters a name,
 * caption and personal address, and chooses a logo image that is cropped to a square and uploaded.
 * The chosen type, area and permission are kept as tags on their display views, and
 * buildCreateParams reads those tags back into the JSON sent to the create endpoint. onCreate
 * binds the views before init writes defaults into them. When the server reports success, the new
 * group id and user name go to CircleInviteFriend, a "circle_create_complete" broadcast is sent
 * and the screen closes.
 */
package com.obrinor.gps.view.circlefriend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.ui.ImageCropActivity;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.common.widget.ListDialog;
import com.obrinor.gps.R;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建圈子（添加）界面
 * 创建成功后跳转到 CircleInviteFriend(邀请好友)
 */
@SuppressLint("InflateParams")
public class CircleAddActivity extends BaseActivity{
	/**
	 * Read as the "domain" value by validateInput and buildCreateParams; it is the TextView
	 * txt_hostname, not the EditText et_hostname.
	 */
	TextView domainView;//个性地址
	private TextView typeView;//圈子类型(跑步、步行、骑行)
	private TextView permissionView;
	private TextView areaView; // 圈子地区
	private ImageView avatarView;
	private EditText nameInput;
	private EditText captionInput;
	/**
	 * Filled by saveGroupId from the create response and passed to CircleInviteFriend as "gid".
	 */
	private int groupId;
	private String userName;
	/**
	 * Filled by UserShareHelper.getAreaName in restoreArea, which uses only the first id and then
	 * clears the list, so ids never carry over between resumes.
	 */
	private List<Integer> selectedAreaIds = new ArrayList<Integer>();
	/**
	 * Set in onActivityResult; uploadLogo shows its failure dialog while this is still null.
	 */
	String avatarPath;
	Uri avatarUri;
	ProgressDialog progressDialog;
	/**
	 * Left empty, so calls to it change nothing on this screen.
	 */
	@Override
	public void setTranslucentStatus(boolean on) {}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcircle);
		// initViews must come first, because init writes text and tags into the views it looks up.
		initViews();
		initCommonViews();
		loadUserName();
		init();
	}
	
	private void init(){
		// Defaults: type tag 69, permission tag 0, area id 1; these tags are what
		// buildCreateParams sends unless the user changes them.
		selectActivityType(R.id.iv_run);//默认圈子类型为跑步
		setJoinPermission(0);
		setArea(1);//默认地区
		initEditorListener();
	}

	private void initEditorListener() {
		captionInput.setOnEditorActionListener(new EditorActionListener(this));
	}
	private void loadUserName() {
		// Falls back to "111111" when no "uName" is stored.
		userName = userInfo.getString("uName", "111111");
	}
	String defaultText = "";
	protected void initViews() {
		domainView = (TextView) findViewById(R.id.txt_hostname);
		typeView = (TextView) findViewById(R.id.txt_circle_type);
		permissionView = (TextView) findViewById(R.id.txt_circle_permission);
		areaView = (TextView) findViewById(R.id.txt_circle_area);
		avatarView = (ImageView) findViewById(R.id.iv_circle_avatar);
		nameInput = (EditText) findViewById(R.id.et_circle_name);
		captionInput = (EditText) findViewById(R.id.et_circle_caption);
		
		findViewById(R.id.v_left).setOnClickListener(new CircleAddFinishListener(this));
		findViewById(R.id.v_right).setOnClickListener(new UploadLogoClickListener(this));
		findViewById(R.id.v_circle_logo).setOnClickListener(new ResetAndRefreshListener(this));
		findViewById(R.id.v_circle_area).setOnClickListener(new OpenRegionSelectionListener(this));
		findViewById(R.id.iv_walk).setOnClickListener(new WalkTypeClickListener(this));
		findViewById(R.id.iv_run).setOnClickListener(new RunTypeClickListener(this));
		findViewById(R.id.iv_ride).setOnClickListener(new RideTypeClickListener(this));
		findViewById(R.id.v_circle_permission).setOnClickListener(new RefreshClickListener(this));
		
		EditText domain = (EditText) findViewById(R.id.et_hostname);
		domain.addTextChangedListener(new HostnameTextWatcher(this));
		findViewById(R.id.v_host).setOnClickListener(new HostnameFocusListener(this));
		findViewById(R.id.et_circle_caption).setOnClickListener(new CaptionClickListener(this));
		findViewById(R.id.et_circle_name).setOnClickListener(new NameClickListener(this));
		findViewById(R.id.et_hostname).setOnClickListener(new HostnameClickListener(this));
	}
	
	final void hideCursors() {
		((EditText)findViewById(R.id.et_hostname)).setCursorVisible(false);
        ((EditText)findViewById(R.id.et_circle_name)).setCursorVisible(false);
        ((EditText)findViewById(R.id.et_circle_caption)).setCursorVisible(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		restoreArea();
	}
	
	/**
	 * Maps each entry of area_id to the entry of area at the same index, then looks up the given
	 * id as a string; for example, id 1 is looked up under the key "1".
	 */
	private void setArea(int id) {
		Map<String, String> areaMap = new HashMap<String, String>();
		String[] areas = getResources().getStringArray(R.array.area);
		String[] areaId = getResources().getStringArray(R.array.area_id);
		// If area_id is shorter than area, the index error is caught and the remaining names are
		// left out, so a later id finds no name and the view is cleared.
		try {
			for (int i = 0; i < areas.length; i++) {
				areaMap.put(areaId[i], areas[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String area = areaMap.get(String.valueOf(id));
		String city = UserShareHelper.getAreaRegion(this, id);
		// The name and its region are both required; otherwise the tag becomes 0, which
		// buildCreateParams then sends as "zone" 0.
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
			areaView.setText(city + "  " + area);
			areaView.setTag(id);
			// Persisting the id under "circle_areaid" lets restoreArea, which runs on every
			// resume, show the same area again.
			userInfo.put("circle_areaid", id);
			userInfo.commit();
		} else {
			areaView.setText("");
			areaView.setTag(0);
		}
	}
	
	private void restoreArea() {
		String area;
		String city = null;
		// 读取保存的地区名称，并将地区id填入 selectedAreaIds
		area = UserShareHelper.getAreaName(this, "circle_areaid", selectedAreaIds);
		// With no stored id, city stays null and the else branch clears the view.
		if (selectedAreaIds.size() > 0){
			city = UserShareHelper.getAreaRegion(this, selectedAreaIds.get(0));
		}
		if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
			areaView.setText(city + "  " + area);
			areaView.setTag(selectedAreaIds.get(0));
		} else {
			areaView.setText("");
			areaView.setTag(0);
		}
		// Clearing keeps the next restoreArea call from reading ids left over from this one.
		selectedAreaIds.clear();
	}
	
	/**
	 * Shows exactly one of the three selection markers and puts that type's number in the tag; an
	 * id matching none of the three changes nothing.
	 */
	void selectActivityType(int id) {
		if(id == R.id.iv_walk) {
			findViewById(R.id.iv_walk_sel).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_run_sel).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_ride_sel).setVisibility(View.INVISIBLE);
			typeView.setText("步行");
			typeView.setTag(71);
		}else if(id == R.id.iv_run) {
			findViewById(R.id.iv_run_sel).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_ride_sel).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_walk_sel).setVisibility(View.INVISIBLE);
			typeView.setText("跑步");
			typeView.setTag(69);
		}else if(id == R.id.iv_ride) {
			findViewById(R.id.iv_walk_sel).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_run_sel).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_ride_sel).setVisibility(View.VISIBLE);
			typeView.setText("骑行");
			typeView.setTag(70);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result returns before avatarPath is touched.
		if (resultCode != Activity.RESULT_OK)
			return;

		// Drops the first seven characters of the temp image URI string; showAvatar uses what
		// remains as a file path.
		avatarPath = StorageUtils.tempImageUri.toString().substring(7);
		switch (requestCode) {
		case 17:
		case 18:
			// Request 17 falls through using the avatarUri field as it stands; request 18 takes
			// the Uri from the result and stops if there is none.
			if (requestCode == 18) {
				avatarUri = data == null ? null : data.getData();
				if (avatarUri == null)
					break;
			}
			Intent cropIntent = new Intent(this, ImageCropActivity.class);
			cropIntent.putExtra("img_uri", avatarUri);
			cropIntent.putExtra("img_save_path", avatarPath);
			cropIntent.putExtra("is_circle", false);
			// A ratio of 1.0 asks the crop screen for a square image.
			cropIntent.putExtra("width_height_ratio", 1.0f);
			startActivityForResult(cropIntent,
					19);
			break;

		case 19:
			// A path returned by the crop overrides the temp path; the image is shown before the
			// upload starts.
			if (data.getExtras() != null) {
				avatarPath = data.getStringExtra("path");
			}
			showAvatar(avatarPath);
			uploadLogo();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Decodes the file into a bitmap; tag 1 marks that a logo is shown, and on IOException the
	 * previous image and tag stay.
	 */
	void showAvatar(String tempImagePath) {
		File avatarFile = new File(tempImagePath);
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(
					getContentResolver(), Uri.fromFile(avatarFile));
			avatarView.setImageBitmap(bitmap);
			avatarView.setTag(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	void showAvatarChooser() {
		// Without a network the chooser never opens, so no image request is started.
		if (!SystemUtils.isNetworkAvailable(CircleAddActivity.this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		ListDialog dialog = new ListDialog(this);
		dialog.setItems(new String[] { getString(R.string.take_photo),
				getString(R.string.choose_photo_from_album) },
				new PhotoPickResultListener(this,dialog));
		dialog.show();
	};
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void uploadLogo() {
		if (avatarPath != null) {
			CircleLogoUploadTask task = new CircleLogoUploadTask(this);
			task.execute();
		} else {
			// Makes the right button clickable again before the failure dialog appears.
			findViewById(R.id.v_right).setClickable(true);
			AlertDialog.Builder builder;
			// Only devices above API 10 reach the inner test, and there it always picks the Holo
			// theme.
			if (Build.VERSION.SDK_INT > 10) {
				builder = new AlertDialog.Builder(
						CircleAddActivity.this,
						Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog_NoActionBar
								: android.R.style.Theme_Dialog);
			} else {
				builder = new AlertDialog.Builder(CircleAddActivity.this);
			}
			builder.setMessage("上传圈子图片失败!");
			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new DismissClickListener(this));
			builder.create().show();
		}
	}

	/**
	 * 0 selects the unauthorised option with tag 0; any other value selects the authorised option
	 * with tag 1.
	 */
	void setJoinPermission(int type) {
		if (type == 0) {
			permissionView.setText(getString(R.string.circle_noauth));
			permissionView.setTag(0);//未授权
		} else {
			permissionView.setText(getString(R.string.circle_auth));
			permissionView.setTag(1);//授权
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void showPermissionDialog() {
		int theme = android.os.Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog;
		final Dialog dialog = new Dialog(CircleAddActivity.this,theme);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
		// Inflated with no parent, so the dialog's content view takes on the layout.
		View view = inflater.inflate(R.layout.set_circle_permission, null);
		TextView cancelView = (TextView) view.findViewById(R.id.cancel);
		cancelView.setOnClickListener(new CloseDialogClickListener(this,dialog));
		TextView noauth = (TextView) view.findViewById(R.id.txt_noauth);
		TextView auth = (TextView) view.findViewById(R.id.txt_auth);
		// Each option gets the dialog, so choosing one can close it after setting the permission.
		noauth.setOnClickListener(new SelectTypeZeroClickListener(this,dialog));
		auth.setOnClickListener(new SelectTypeOneClickListener(this,dialog));
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Checks run in order and only the first failure shows a toast; for example, name "a" with an
	 * empty address reports only the address, because the emptiness checks come before the length
	 * checks.
	 */
	final boolean validateInput() {
		if (TextUtils.isEmpty(nameInput.getText().toString())) {
			Toast.makeText(this, "请输入圈子名称!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(domainView.getText().toString())) {
			Toast.makeText(this, "请输入个性地址!", Toast.LENGTH_SHORT).show();
		} else if (nameInput.getText().toString().length() < 2) {
			Toast.makeText(this, "圈子名称必须是2-12个汉字!", Toast.LENGTH_SHORT).show();
		} else if (domainView.getText().toString().length() < 4) {
			Toast.makeText(this, "个性地址必须是4-16个字符!", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * The Bundle stays empty; all fields travel in the JSON string, which is null if
	 * buildCreateParams fails.
	 */
	final void createCircle(String logoPath) {
		final TextResponse response = new TextResponse();
		final Bundle params = new Bundle();
		final String data = buildCreateParams(logoPath);
		GlobalHolder.get().post("https://sports-app.example/commInterface/v1/group/createGroup", params,
				new ResponseHandler(this, response,
				new ActivityStringCallback(this)), data);
	}
	
	final void handleCreateResult(String string) {
		JSONObject jsonObject = null;
		try {
			// A reply that is not valid JSON leaves jsonObject null, which the next branch
			// reports.
			jsonObject = new JSONObject(string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			Toast.makeText(this, "返回格式错误!", Toast.LENGTH_SHORT).show();
			findViewById(R.id.v_right).setClickable(true);
		} else {
			// optString turns a numeric 0 into "0", so both "0" and 0 count as success.
			if (jsonObject.optString("code").equals("0")) {
				Toast.makeText(this, "创建圈子成功!", Toast.LENGTH_SHORT).show();
				saveGroupId(jsonObject.optJSONObject("message"));
				Intent intent = new Intent(this, CircleInviteFriend.class);
				intent.putExtra("gid", groupId);
				intent.putExtra("uname", userName);
				intent.putExtra("add", "1");
				startActivity(intent);
				// The broadcast is sent before finish so that listeners learn of the new circle as
				// this screen closes.
				sendBroadcast(new Intent("circle_create_complete"));
				finish();
			} else{
				findViewById(R.id.v_right).setClickable(true);
				Toast.makeText(this, jsonObject.optString("result"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Every entry overwrites groupId, so the last one wins; groups with ids 5 and 9 leave 9.
	 */
	private void saveGroupId(JSONObject message) {
		JSONArray ja = message.optJSONArray("groups");
		if(ja != null){
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joString = null;
				try {
					// An entry that fails to parse is skipped and the id from earlier entries is
					// kept.
					joString = new JSONObject(ja.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (joString != null) {
					groupId = Integer.valueOf(joString.optString("groupid"));
				}
			}
		}
	}

	/**
	 * Tags are read back through toString and Integer.valueOf; with the run type selected, "type"
	 * becomes 69.
	 */
	private String buildCreateParams(String logo) {
		JSONObject json = new JSONObject();
		try {
			json.put("name", nameInput.getText().toString());
			json.put("info", captionInput.getText().toString());
			json.put("domain", domainView.getText().toString());
			json.put("type", Integer.valueOf(typeView.getTag().toString()));
			json.put("zone", Integer.valueOf(areaView.getTag().toString()));
			json.put("jointype", Integer.valueOf(permissionView.getTag().toString()));
			json.put("logo", logo);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error returns null instead of a partial object.
			return null;
		}
		return json.toString();
	}
}
