/*
 * Renders a one-to-one chat as a list of Privately messages and wires the menus that act on them.
 * getView inflates a fresh row for every position, and a ChatViewHolder picks the sender-side or
 * receiver-side views, then fills the avatar, time label, text and send-failure marker.
 * Long-pressing the text, tapping the warning icon or tapping an avatar hands the holder to small
 * listener classes, which call back into showMessageMenu, showResendMenu or the hosting activity.
 * setMessages and the menu actions cast the context to ChatActivity, so it must be one.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.Privately;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.ChatActivity;
import com.obrinor.gps.view.loader.ImageLoader;

import java.util.List;

/**
 * 聊天窗口适配器
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class ChatAdapter extends BaseAdapter {

	private List<Privately> messages;
	private LayoutInflater inflater;
	// Package-visible so the listener classes can start activities, show toasts and reach
	// ChatActivity through it.
	Context context;
	// Compared with each message's sender name to decide which side a row is drawn on.
	String currentUserName;// 当前用户名称
	private ImageLoader imageLoader;

	public ChatAdapter(List<Privately> messages, Context context,
			String currentUserName) {
		this.messages = messages;
		this.context = context;
		this.currentUserName = currentUserName;
		inflater = LayoutInflater.from(context);
		// Sets the shared loader's requested image bounds to the full screen size; the casts mean
		// the context must be a BaseActivity.
		imageLoader = ImageLoader.getInstance(context);
		imageLoader.setReqHeight(((BaseActivity) context).getWindowManager()
				.getDefaultDisplay().getHeight());
		imageLoader.setReqWidth(((BaseActivity) context).getWindowManager()
				.getDefaultDisplay().getWidth());
	}

	public void setMessages(List<Privately> messages) {
		this.messages = messages;
		// Notifies before scrolling so the list already holds the new rows when ChatActivity moves
		// to the bottom.
		notifyDataSetChanged();
		((ChatActivity) context).scrollToBottom();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so no state such as a visible warning icon or a changed
		// margin carries over from another message.
		View itemView = inflater.inflate(R.layout.item_chat, null);
		ChatViewHolder holder  = new ChatViewHolder(itemView);
		itemView.setTag(holder);
		// The previous message drives both the time-label spacing rule and the gap between
		// senders; the first row has none.
		Privately previous = null;
		if(position != 0){
			previous = messages.get(position-1);
		} else {
			previous = null;
		}
		holder.bind(messages.get(position), previous);
		holder.bindContent();
		return itemView;
	}

	/*
	 * 长按聊天内容弹框
	 */
	@TargetApi(11)
	final void showMessageMenu(final TextView messageText, final Privately message) {
		// Holo dialog theme on API 11 and up, the older dialog theme below.
		int theme = Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog
				: android.R.style.Theme_Dialog;
		Dialog dialog = new Dialog(context, theme);
		// Must run before setContentView, since Android applies window features only before
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.chat_longck_oper, null);

		TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new DismissClickListener(this, dialog));

		// Copy and delete receive the dialog so each can dismiss it after acting.
		bindMenuActions(dialogView, dialog, messageText, message);

		dialog.setContentView(dialogView);
		dialog.show();
	}

	private void bindMenuActions(View dialogView, Dialog dialog,
			TextView messageText, Privately message) {
		dialogView.findViewById(R.id.txt_copy).setOnClickListener(
				new CopyClickListener(this, messageText, dialog));
		dialogView.findViewById(R.id.txt_delete).setOnClickListener(
				new DeleteClickListener(this, dialog, message));
	}

	/*
	 * 重发消息弹框
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void showResendMenu(final Privately message) {
		int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Dialog
				: android.R.style.Theme_Dialog;
		Dialog dialog = new Dialog(context, theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.chat_longck_resend, null);

		TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel);
		// Cancel only closes the dialog; the failed message is left as it is.
		cancelBtn.setOnClickListener(new ResendDismissListener(this, dialog));

		bindResendAction(dialogView, dialog, message);

		dialog.setContentView(dialogView);
		dialog.show();
	}

	private void bindResendAction(View dialogView, Dialog dialog,
			final Privately message) {
		dialogView.findViewById(R.id.txt_resend).setOnClickListener(
				new ResendClickListener(this, message, dialog));
	}

	/**
	 * 聊天结果展示，监听
	 */
	class ChatViewHolder {
		// 所属的适配器
		final ChatAdapter outerAdapter = ChatAdapter.this;
		View itemView;
		/**
		 * Set by bind; the listeners read it later, when the row is tapped.
		 */
		Privately message;
		Privately previousMessage;
		// 日期时间
		TextView timeText;
		// 聊天内容
		TextView contentText;
		// 头像
		ImageView avatarImage;
		// 信息提示
		ImageView warnImage;
		// 外部布局
		View bubbleView;

		
		ChatViewHolder(View itemView) {
			this.itemView = itemView;
		}

		/**
		 * Picks one of two view sets by a suffix: 1 when the sender is the current user, 0
		 * otherwise, resolved by name, e.g. v_chat1, txt_msg1, iv_avatar1 and iv_warn1 for the
		 * user's own message. The layout holds both sets; only the chosen bubble is made visible,
		 * and the time text is shared.
		 */
		private void bind(Privately message, Privately previousMessage) {
			this.message = message;
			this.previousMessage = previousMessage;
			String append = message.getUname().equals(currentUserName) ? "1"
					: "0";
			int id = context.getResources().getIdentifier("v_chat" + append,
					"id", context.getPackageName());
			bubbleView = itemView.findViewById(id);
			bubbleView.setVisibility(View.VISIBLE);
			timeText = (TextView) itemView.findViewById(R.id.txt_chat_time);
			int msgId = context.getResources().getIdentifier(
					"txt_msg" + append, "id", context.getPackageName());
			contentText = (TextView) itemView.findViewById(msgId);
			int avatarId = context.getResources().getIdentifier(
					"iv_avatar" + append, "id", context.getPackageName());
			avatarImage = (ImageView) itemView.findViewById(avatarId);
			int warnId = context.getResources().getIdentifier(
					"iv_warn" + append, "id", context.getPackageName());
			warnImage = (ImageView) itemView.findViewById(warnId);
		}

		/**
		 * 绑定一次 聊天信息
		 */
		private void bindContent() {
			// The avatar URL is resolved from the message's pic field and handed to the shared
			// loader with a tag naming the caller.
			String picurl = ImageUrls.resolveImageUrl(message.getPic());
			imageLoader.display(picurl, avatarImage, false, "ChatAdapter->getView");

			// 时间文字显示
			timeText.setVisibility(View.VISIBLE);
			// 第一条消息要显示时间
			if (previousMessage == null) {
				// 精确到分
				timeText.setText(DateUtil.formatSmart(message.getTime() * 1000L,
						"yyyy-MM-dd HH:mm"));
			} else {
				// 判断时间间隔，超过2分钟就显示时间，否则不显示
				if ((message.getTime() * 1000L - previousMessage.getTime() * 1000L) >= 2 * 60 * 1000) {
					// Message times are in seconds, hence the * 1000L. Once the gap from the
					// previous message reaches two minutes, the label shows the age relative to
					// now: e.g. a message sent 90 s ago gives 90000 ms, past 60000 and within
					// 3600000, so 90000 / 60000 = 1 and the text reads 1分钟前. A send time in the
					// future gives a negative value and falls into 刚刚.
					long sendTime = System.currentTimeMillis()-message.getTime() * 1000L;
					if(sendTime <= 10*1000){
						timeText.setText("刚刚");
					}
					else if(10*1000<sendTime && sendTime<=60*1000){
						timeText.setText(sendTime/(1000)+"秒前");
					}
					else if(60*1000<sendTime && sendTime<=3600*1000){
						timeText.setText(sendTime/(60*1000)+"分钟前");
					}
					else if(3600*1000<sendTime && sendTime<=24*3600*1000){
						long time = sendTime/(3600*1000);
						// The hour label appears only when this message's whole-hour age differs
						// from the previous one's: sent 2.5 h ago gives 2, and if the previous was
						// sent 2.9 h ago it also gives 2, so the label is hidden.
						if(time!=(System.currentTimeMillis() - previousMessage.getTime() * 1000L) / (3600*1000)){
							timeText.setText(time+"小时前");
						} else {
							timeText.setVisibility(View.GONE);
						}
					} else {
						// Anything older than a day falls back to an absolute date to the minute.
						timeText.setText(DateUtil.formatSmart(message.getTime() * 1000L,"yyyy-MM-dd HH:mm"));
					}
					 
				} else {
					timeText.setVisibility(View.GONE);
				}
			}

			// 文字消息显示
			contentText.setText(message.getContent());
			// A change of sender adds a 6 dp top gap, e.g. 12 px at density 2.0, to the time label
			// when it is shown, otherwise to the bubble; the casts require both to sit in a
			// LinearLayout.
			if (previousMessage != null) {
				if (!message.getUname().equals(previousMessage.getUname())) {
					Resources r = context.getResources();
					float margin = 6;
					int px = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, margin,
							r.getDisplayMetrics());
					LinearLayout.LayoutParams params = null;
					if (timeText.getVisibility() == View.VISIBLE) {
						params = (LinearLayout.LayoutParams) timeText.getLayoutParams();
					} else {
						params = (LinearLayout.LayoutParams) bubbleView.getLayoutParams();
					}
					params.topMargin = px;
				}
			}
			// A send status of 0 shows the warning icon, which is also the tap target for the
			// resend menu.
			if (message.getSendStatus() == 0) {
				warnImage.setVisibility(View.VISIBLE);
			}
			// 长按复制删除
			contentText.setOnLongClickListener(new MessageLongClickListener(this));
			// 设置重发事件
			warnImage.setOnClickListener(new ResendMenuClickListener(this));
			// 跳转到相应的首页
			 avatarImage.setOnClickListener(new AvatarClickListener(this));
		}
	}
}
