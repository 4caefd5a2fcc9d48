/*
 * Shows ongoing treasure items as pages in a ViewPager above a row of dots. initData2 sets up the
 * image loader and the dot size. When the network is up, and in joinMode when a user is also
 * logged in, it posts the list request with ObtionGoingExerciseCallback as the result handler.
 * showGoingItems builds one page view and one dot per item. Subclasses change the behaviour
 * through the joinMode and type fields and the showEmptyState hook, and they must set these before
 * initData2 runs.
 */
package com.obrinor.gps.view.obtion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.ObtionParam;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.ObtainGoodsModel;
import com.obrinor.gps.response.ObtainGoodsResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.adapter.GoingPagerAdapter;
import com.obrinor.gps.view.custome.DynamicImageView;
import com.obrinor.gps.view.loader.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 正在进行界面
 */
@SuppressLint("InflateParams")
public class ObtionGoingExerciseActivity extends BaseActivity {
	protected TextView noJoinText;
	private ViewPager viewPager;
	List<View> dotViews;
	int pageIndex = 0;
	private ImageLoader imageLoader;
	private LinearLayout pointContainer;
	private LinearLayout.LayoutParams dotLayoutParams;
	private LayoutInflater inflater;

	/**
	 * Both are read in initData2 and toRequestJson, so a subclass must set them before calling
	 * super.initData2.
	 */
	protected boolean joinMode = false;
	protected int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obtion_goingexercise);
		initData2();
		initAll();
	}

	@Override
	public void initData2() {
		// Overwrites the global static PrefKeys.sportKey; ObtionTable sets the same value.
		PrefKeys.sportKey = "treasure";
		pointContainer = (LinearLayout) findViewById(R.id.obtion_common_point);
		viewPager = (ViewPager) findViewById(R.id.obtion_common_viewPager);
		imageLoader = ImageLoader.getInstance(this);
		// 获取到该activity的引用,并且实例化ImageLoader
		Display display = getWindowManager().getDefaultDisplay();
		// The loader's requested size is the full screen, taken from the older Display height and
		// width calls.
		imageLoader.setReqHeight(display.getHeight());
		imageLoader.setReqWidth(display.getWidth()); // 屏幕宽
		// 设置焦点圆点大小
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Each dot is 8 dp square with 1.5 dp on each side, for example 16 px wide with 3 px
		// margins at density 2.
		int size = (int) (8 * dm.density);
		dotLayoutParams = new LinearLayout.LayoutParams(size, size);
		dotLayoutParams.setMargins((int) (1.5 * dm.density), 0,
				(int) (1.5 * dm.density), 0);
		noJoinText = (TextView) findViewById(R.id.obtion_no_join);
		// Hidden first, so a rerun through initData2, as ObtionTable triggers on tab change,
		// clears an earlier message before the checks below decide whether to show one.
		noJoinText.setVisibility(View.GONE);
		// In joinMode a logged-out user gets the empty state and no request is sent; outside
		// joinMode only the network is checked.
		if (joinMode) {
			if (UserShareHelper.isLoggedIn(this)) {
				if (AppHelper.isNetworkAvailable(getApplicationContext())) {
					loadGoingList();
				} else {
					noJoinText.setText("请检查网络");
					noJoinText.setVisibility(View.VISIBLE);
				}
			} else {
				showEmptyState();
			}
		} else {
			if (AppHelper.isNetworkAvailable(getApplicationContext())) {
				loadGoingList();
			} else {
				noJoinText.setText("请检查网络");
				noJoinText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hook for the logged-out case in joinMode; it does nothing here, and ObtionJoinActivity
	 * supplies the message.
	 */
	protected void showEmptyState() {
	}

	/**
	 * 加载进行中的数据
	 */
	void showGoingItems(List<ObtainGoodsModel.ObtainGoods> item) {
		int i = 0;
		ArrayList<View> listViews = new ArrayList<View>();
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh dot list and a cleared container drop the dots of an earlier call. With an empty
		// item list the loop body never runs, so the dots are cleared but the pager keeps its
		// previous adapter.
		dotViews = new ArrayList<View>();
		pointContainer.removeAllViews();
		// 重新给小圆点设置样式.
		for (Iterator<ObtainGoodsModel.ObtainGoods> iterator = item.iterator(); iterator
				.hasNext();) {
			ObtainGoodsModel.ObtainGoods goods = iterator.next();
			// 将动态线性布局控件加到listViews对象中
			listViews.add(createItemView(goods));
			// 内容布局部分已设置好,现设置圆点
			// 管理小圆点图标
			View dotView = inflater.inflate(R.layout.view_pager_dot, null);
			// 将小圆点加入控件对象
			dotView.setLayoutParams(dotLayoutParams); // 设置小圆点的布局
			pointContainer.addView(dotView);
			dotViews.add(dotView); // 将小圆点控件加到dotViews对象中
			// The post-increment makes this test true only on the first pass, so only the first
			// dot gets the focused background.
			if (i++ == 0) {
				dotView.setBackgroundResource(R.drawable.dot_focused);
			}
			// A new adapter is built on each pass from the pages added so far, so after the last
			// pass the pager holds one page per item and shows page 0.
			GoingPagerAdapter pagerAdapter = new GoingPagerAdapter(listViews);
			viewPager.setAdapter(pagerAdapter); // 适配器设置数据
			pagerAdapter.notifyDataSetChanged(); // 数据变化时刷新适配器

			viewPager.setCurrentItem(0);
			viewPager.setOnPageChangeListener(new ObtionPageChangeListener(this));
		}

	}

	/**
	 * 请求数据
	 */
	private void loadGoingList() {
		ObtainGoodsResponse response = new ObtainGoodsResponse();
		ResponseHandler handler = new ResponseHandler(this, response,
				new ObtionGoingExerciseCallback(this, response));
		Bundle params = new Bundle();
		ObtionParam bean = new ObtionParam();
		String postData = toRequestJson(bean);
		String auth = prefsHelper.getString("authCode", "");
		GlobalHolder.get().post(
				"https://api.sports.example/clientInterface/v1_1/compete/" + auth
						+ "/competeItemList", params, handler, postData);
	}

	/**
	 * 封装请求参数
	 */
	private String toRequestJson(ObtionParam param) {
		// The request always asks for the first 10 items. type is 1 here, and ObtionJoinActivity
		// sets it to 2 before the request is built.
		param.start = 0;
		param.direction = 1;
		param.size = 10;
		param.type = type;
		Gson gson = new Gson();
		String json = gson.toJson(param);
		return json;
	}

	/**
	 * 动态填充item的内容
	 */
	private View createItemView(ObtainGoodsModel.ObtainGoods goods) {
		ViewGroup itemRoot = (ViewGroup) inflater.inflate(
				R.layout.obtion_going_item, null);
		// 获取控件对象
		final DynamicImageView image = (DynamicImageView) itemRoot.findViewById(R.id.item_image);

		TextView titleTV = (TextView) itemRoot.findViewById(R.id.item_title);
		TextView typeTV = (TextView) itemRoot.findViewById(R.id.item_type);
		TextView countTV = (TextView) itemRoot.findViewById(R.id.item_count);
		TextView priceTV = (TextView) itemRoot.findViewById(R.id.item_price);

		// 根据取出的type字段的值设置类型
		int type = goods.getType();
		switch (type) {
		// -1 shows a fixed "no limit" label; any other value indexes the sift string array, so it
		// must lie within that array's bounds.
		case -1:
			typeTV.setText("不限");
			break;

		default:
			typeTV.setText(getResources().getStringArray(R.array.sift)[type]);
			break;
		}

		// 设置参与的人数
		countTV.setText("" + goods.getCpeople());

		// 设置所需的金额
		priceTV.setText(goods.getPrice() + "元");

		// 设置标题
		titleTV.setText(goods.getName());

		// /设置参与度 (当前的值除以最终的值)
		float progress = goods.getCmileage() / goods.getMileage();

		// The default picture is set first, then display loads the resolved URL into the same
		// view.
		image.setImageResource(R.drawable.competition_default);
		String url = ImageUrls.resolveImageUrl(goods.getPic());
		imageLoader.display(url, image, false,
				"ObtionGoingExerciseActivity->getObtionGoingView");

		int id = goods.getId();
		// Tapping the image opens the detail flow for this item's id through
		// ObtionDetailClickListener.
		image.setOnClickListener(new ObtionDetailClickListener(this, id));

		// The two bars share the row by layout weight, progress for the green part and 1 -
		// progress for the grey part. For example, 3 of 10 km gives weights 0.3 and 0.7.
		View progressBottom = itemRoot.findViewById(R.id.item_progress_green);
		View progressRest = itemRoot.findViewById(R.id.item_progress_grey);
		// 改变控件布局的权重即可改变大小；
		progressBottom
				.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT,progress));
		progressRest.setLayoutParams(new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1 - progress));

		View progressTop = itemRoot.findViewById(R.id.item_progress_top);

		TextView progressText = (TextView) itemRoot
				.findViewById(R.id.item_progress_text);
		// Above 0.8 the label shows text instead of a distance: exactly 1 shows 100%, and other
		// values in that range show the in-progress text. At or below 0.8 the current distance is
		// truncated to an int, so 3.7 km shows as 3.
		if (progress > 0.8) {
			if (progress == 1f) {
				progressText.setText("100%");
			} else {
				progressText.setText("正在夺宝");
			}
		} else {
			int current = (int) goods.getCmileage();
			progressText.setText(current + "/" + goods.getMileage() + "公里");
		}

		// The label and marker can be placed only after layout has given them widths, so
		// ObtionDotLayoutListener positions them then, using this item's progress.
		progressText.getViewTreeObserver().addOnGlobalLayoutListener(new ObtionDotLayoutListener(this, progressText, progress, progressTop));
		return itemRoot;
	}

}
