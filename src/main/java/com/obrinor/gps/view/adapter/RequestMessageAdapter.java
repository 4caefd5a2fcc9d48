/*
 * Lists pending friend requests and group join or invite requests, each row showing an avatar, a
 * headline, a relative time and accept and refuse buttons. getView binds a row and attaches
 * AcceptRequestListener, RefuseRequestListener and OpenProfileListener, each holding that row's
 * request. The two button listeners call handleRequest, which builds the JSON body in
 * buildRequestJson and posts it through GlobalHolder with the stored access token.
 * RequestResultCallback then dismisses progress and tells the static requestListener which request
 * was processed.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.common.utils.UiCallback;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.AddFriendParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RequestMessageModel;
import com.obrinor.gps.model.RequestMessageModel.RequestMsg;
import com.obrinor.gps.response.RequestMessageResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.RequestMessageListener;
import com.obrinor.gps.task.ResponseHandler;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("InflateParams")
public class RequestMessageAdapter extends BaseAdapter {
	Context context;
	protected List<RequestMsg> requests;
	private LayoutInflater inflater;
	/**
	 * Static, so every adapter instance shares one listener and the latest setRequestListener call
	 * wins. RequestResultCallback reads it directly.
	 */
	static RequestMessageListener requestListener;
	/**
	 * Handed to the ResponseHandler for the post and dismissed by RequestResultCallback when the
	 * result comes in.
	 */
	UiCallback progress;
	private SharedPreferences userPrefs;

	public void setRequests(List<RequestMsg> requests) {
		this.requests = requests;
		notifyDataSetChanged();
	}

	public void setRequestListener(RequestMessageListener requestListener) {
		RequestMessageAdapter.requestListener = requestListener;
	}

	public RequestMessageAdapter(Context context,
			List<RequestMessageModel.RequestMsg> requests, UiCallback progress) {
		this.context = context;
		this.requests = requests;
		inflater = LayoutInflater.from(context);
		this.progress = progress;
		// handleRequest reads "authCode" from this file.
		userPrefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return requests.size();
	}

	@Override
	public Object getItem(int position) {
		return requests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RequestViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.request_add_item, null);
			holder = new RequestViewHolder();
			holder.avatarView = (ImageView) view
					.findViewById(R.id.comment_person_avatar);
			holder.nameView = (TextView) view
					.findViewById(R.id.comment_person_name);
			holder.timeView = (TextView) view
					.findViewById(R.id.comment_person_time);
			holder.passView = (TextView) view.findViewById(R.id.tv_pass);
			holder.refuseView = (TextView) view.findViewById(R.id.tv_refuse);
			view.setTag(holder);
		} else {
			holder = (RequestViewHolder) view.getTag();
		}

		RequestMsg request = requests.get(position);
		String url = request.getPic();
		// Stays an empty string when the package lookup fails; the value is only passed on to
		// ImageLoader.loadImage.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		url = ImageUrls.resolveImageUrl(url);
		// 图片加载

		Bitmap bitmap = StorageUtils.loadCachedBitmap(url);
		// A bitmap already cached for the resolved url is shown at once. Otherwise the loader gets
		// a WeakReference, so the pending load does not keep the row's ImageView alive.
		if (bitmap != null) {
			holder.avatarView.setImageBitmap(bitmap);
		} else {
			ImageLoader.loadImage(
					new WeakReference<ImageView>(holder.avatarView), url,
					version);
		}

		// getTime is multiplied by 1000L to give milliseconds in long arithmetic. For example,
		// 1,500,000,000 becomes 1,500,000,000,000, which is beyond int range.
		String time = TimeFormatUtils.timeAgo(request.getTime() * 1000L);
		holder.timeView.setText(time);

		StringBuilder headline = new StringBuilder();
		headline.append(request.getNickname());
		// applyjoin gives nickname + "申请加入" + the trimmed group name, and inviteuser gives
		// nickname + "邀请您加入" + the group name. Any other type is shown as a friend request.
		if (request.getType().equals("applyjoin")) {
			headline.append("申请加入");
			headline.append(request.getName().trim());
		} else if (request.getType().equals("inviteuser")) {
			headline.append("邀请您加入");
			headline.append(request.getName().trim());
		} else {
			headline.append("请求加您为好友");
		}
		holder.nameView.setText(headline.toString());
		// Fresh listeners are set on every bind so a recycled row's buttons act on the request now
		// at this position.
		holder.passView.setOnClickListener(new AcceptRequestListener(this,
				request));
		holder.refuseView.setOnClickListener(new RefuseRequestListener(this,
				request));
		holder.avatarView.setOnClickListener(new OpenProfileListener(this,
				request));
		return view;
	}

	protected void handleRequest(RequestMessageModel.RequestMsg request,
			boolean yes) {
		// With no network a toast is shown and nothing is sent, so RequestResultCallback never
		// runs and requestListener is not told.
		if (!AppHelper.isNetworkAvailable(context)) {
			Toast.makeText(context, "没有可用的网络", Toast.LENGTH_LONG).show();
			return;
		}
		RequestMessageResponse response = new RequestMessageResponse();
		// RequestResultCallback is bound to this request so the outcome is reported for the right
		// item.
		ResponseHandler handler = new ResponseHandler(progress, response,
				new RequestResultCallback(this, request));
		Bundle b = new Bundle();
		AddFriendParam param = new AddFriendParam();
		String json = buildRequestJson(param, request, yes);
		// An empty token is sent when no authCode has been stored.
		String accessToken = userPrefs.getString("authCode", "");
		GlobalHolder.get().post("https://api.example/commInterface/v1/user/processRequest", b,
				handler, json, true, accessToken);
	}

	/**
	 * Fills the passed param in place and serialises it with Gson. uname comes from the requester,
	 * op is 1 to accept or 0 to refuse, gid comes from the group id and type is copied from the
	 * request.
	 */
	protected String buildRequestJson(AddFriendParam param,
			RequestMessageModel.RequestMsg request, boolean yes) {
		param.uname = request.getUname();
		if (yes) {
			param.op = 1;
		} else {
			param.op = 0;
		}
		param.gid = request.getGroupid();
		param.type = request.getType();
		return new Gson().toJson(param);
	}

	class RequestViewHolder {
		public ImageView avatarView;
		public TextView nameView;
		public TextView timeView;
		public TextView passView;
		public TextView refuseView;
	}
}
