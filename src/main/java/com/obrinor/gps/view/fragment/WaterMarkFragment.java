/*
 * Lets the user lay one small and one big watermark over a photo, pick a GPU colour filter, then
 * flatten everything into a JPEG in the public DCIM folder for sharing. initView loads the photo
 * and both effect lists. Grid clicks are routed by each item's slot bits to applySmallEffect or
 * applyWaterMark, and onTouch drags the placed overlays. Big watermarks that need track, race or
 * punch data defer themselves while a flag is false, and dismissProgress replays that choice once
 * all three flags are set. Downloaded watermarks persist per user as JSON in preferences.
 */
package com.obrinor.gps.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.obrinor.gps.R;
import com.obrinor.gps.common.postparam.RaceParam;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.data.uri.RecordDetailsUri;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.FilterEffectMode;
import com.obrinor.gps.model.RaceModel.Race;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.model.WaterMarkEffectMode;
import com.obrinor.gps.response.RaceResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.EffectFilters;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.EventCallback;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.ManageWaterMarkActivity;
import com.obrinor.gps.view.MarathonRaceActivity;
import com.obrinor.gps.view.MoodEditActivity;
import com.obrinor.gps.view.PhotoShareDialog;
import com.obrinor.gps.view.adapter.FilterEffectAdapter;
import com.obrinor.gps.view.adapter.WaterMarkEffectAdapter;
import com.obrinor.gps.view.camera.CameraController;
import com.obrinor.gps.view.custome.ArbitraryLayout;
import com.obrinor.gps.view.custome.CountDownWatermark;
import com.obrinor.gps.view.custome.DistanceDateWaterMark;
import com.obrinor.gps.view.custome.FileWaterMark;
import com.obrinor.gps.view.custome.FlyWaterMark;
import com.obrinor.gps.view.custome.LogoWaterMark;
import com.obrinor.gps.view.custome.MonthDistanceWaterMark;
import com.obrinor.gps.view.custome.MoodWaterMark;
import com.obrinor.gps.view.custome.NicknameWatermark;
import com.obrinor.gps.view.custome.PunchCardWatermark;
import com.obrinor.gps.view.custome.RouteWatermark;
import com.obrinor.gps.view.custome.RouteWatermark.PathPoint;
import com.obrinor.gps.view.custome.SportInfoWaterMark;
import com.obrinor.gps.view.custome.SummaryWatermark;
import com.obrinor.gps.view.custome.WaterMarkView;
import com.obrinor.common.utils.ConfigLoader;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced for the argument-taking constructor, the inner Handler field and the touch
 * handling that never calls performClick.
 */
@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility", "ValidFragment" })
public class WaterMarkFragment extends BaseFragment implements OnClickListener, OnTouchListener {
	private TextView waterMarkTab;
	private TextView filterTab;
	private ImageView waterMarkArrow;
	private ImageView filterArrow;
	private ImageView rotateButton;
	private ImageView contrastButton;
	private TextView saveButton;
	
	// Positions each child at the x and y in its ArbitraryLayout.LayoutParams. The photo sits at
	// 0,0 and overlays sit above it, and the save task reads the same x and y to place each
	// overlay in the output.
	ArbitraryLayout effectLayout;
	HorizontalScrollView effectScroll;
	private GridView effectGrid;
	private WaterMarkEffectAdapter waterMarkAdapter;
	private FilterEffectAdapter filterAdapter;

	private GPUImageView gpuImageView;
	private GPUImageFilter currentFilter;
	// At most one overlay per slot exists at a time. Each field is null when its slot is empty,
	// and every builder removes the old view before assigning a new one.
	private WaterMarkView smallEffect;
	private WaterMarkView bigEffect;
	
	// Bounds for dragging, size handed to every watermark constructor and size of the saved
	// bitmap; while either is zero, Bitmap.createBitmap throws and the save is reported as failed.
	int canvasWidth;
	int canvasHeight;
	private int screenWidth;
	
	private final int TAB_WATER_MARK = 0;
	private final int TAB_FILTER = 1;
	
	// Selects which adapter and item listener refreshEffectGrid installs.
	int currentTab = TAB_WATER_MARK;
	
	private EventCallback navigationListener;
	private String photoPath;
	private RecordDetailModel recordModel;
	private PhotoShareDialog shareDialog;
	private String userName;
	
	// Zero means nothing is selected in that slot, and noEffectId marks a refused big choice; both
	// ids always travel together to setSelectedIds so the grid highlights match.
	private int smallEffectId = 0;
	private int bigEffectId = 0;
	// True when the slot holds a FileWaterMark, so that deleting its entry in the management
	// screen also removes the placed overlay.
	private boolean smallIsDownload = false;
	private boolean bigIsDownload = false;
	
	// Grid position of the active filter, starting at the unfiltered entry 0; it also indexes the
	// analytics keys in reportFilterEvent.
	private int filterIndex = 0;
	// Holds the view's alpha at ACTION_DOWN, not a scale, so ACTION_UP can restore it.
	private float originalScale;
	private float touchStartX = 0;
	private float touchStartY = 0;
	private boolean touchMoved = false;
	
	private GeoCoder geoCoder = null;
	String locationName;
	String locationDetail;
	private long recordEndTime;
	private long startTimeMillis;
	private int sportType = -1;
	
	private final int modeTime = 1;
	private final int modeRace = 1;
	private final int modeMarathon = 2;
	// Handed to PunchCardWatermark as its mode.
	int punchMode = 1;
	// Whole days until the chosen race, truncated toward zero by integer division.
	private int daysToRace;
	// When it equals 1, onDestroy deletes the photo file.
	private int deleteOnDestroy;
	private final int noEffectId = -1;
	// Request tags compared in netException to decide which failed load needs a fallback.
	private final String raceLoadTag = "name_load_race";
	private final String timeLoadTag = "name_load_time";
	// Readiness flags; dismissProgress hides the progress and replays a deferred choice only when
	// all three are true.
	private boolean trackLoaded = false;
	boolean raceLoaded = false;
	boolean punchReady = false;
	// Stays true until the cached list or a picked race shows no future race; the countdown
	// watermark is refused once it is false.
	private boolean raceUpcoming = true;
	// A deferred big-watermark choice: pendingPosition holds the effect id, pendingType the type
	// bits and pendingFlags the grid position.
	private int pendingPosition = 0;
	private int pendingType = -1;
	private int pendingFlags = -1;
	
	// Downloaded entries parsed from JSON; the same list is later removed from the adapter before
	// re-parsing, so it must always mirror what was inserted.
	private List<WaterMarkEffectMode> waterMarkModes = new ArrayList<WaterMarkEffectMode>();
	// Track points in Mercator coordinates, shifted by loadTrackPoints so the smallest x and y
	// become zero.
	private List<PathPoint> trackPoints;
	// Passed to every newly built watermark; the contrast button flips it.
	private boolean contrastOn = true;
	// Set in onDestroy so that late callbacks skip UI work and geocoding.
	private boolean destroyed = false;
	
	String raceName;
	private String nickName;
	private String moodText = null;
	long raceBeginTime;
	
	// Indexed in step with the water_mark_effect_texts string array, so it needs at least as many
	// entries as that array.
	private int waterMarkThumbs[] = new int[] {
			R.drawable.thumb_logo, R.drawable.thumb_fly, R.drawable.thumb_data, R.drawable.thumb_distance,
			R.drawable.thumb_trace, R.drawable.thumb_count_down, R.drawable.thumb_mood, R.drawable.thumb_pb,
			R.drawable.thumb_punch, R.drawable.thumb_month_distance, R.drawable.thumb_nickname, R.drawable.thumb_management};
	
	// filterThumbs, filterTypes, the filter_effect_texts array and the keys in reportFilterEvent
	// are parallel; loadFilters walks filterThumbs.length and indexes the others with the same i.
	private int filterThumbs[] = new int[] {R.drawable.filter_normal, R.drawable.filter_amaro, R.drawable.filter_hudson,
			R.drawable.filter_brannan, R.drawable.filter_hefe, R.drawable.filter_in1977, R.drawable.filter_early_bird,
			R.drawable.filter_lomofi, R.drawable.filter_rise, R.drawable.filter_toaster, R.drawable.filter_walden,
			R.drawable.filter_xproii, R.drawable.filter_inkwell};
	
	private EffectFilters.FilterType filterTypes[] = new EffectFilters.FilterType[] {EffectFilters.FilterType.NORMAL,
			EffectFilters.FilterType.I_AMARO, EffectFilters.FilterType.I_HUDSON, EffectFilters.FilterType.I_BRANNAN,
			EffectFilters.FilterType.I_HEFE, EffectFilters.FilterType.I_1977, EffectFilters.FilterType.I_EARLYBIRD,
			EffectFilters.FilterType.I_LOMO, EffectFilters.FilterType.I_RISE, EffectFilters.FilterType.I_TOASTER,
			EffectFilters.FilterType.I_WALDEN, EffectFilters.FilterType.I_XPROII, EffectFilters.FilterType.I_INKWELL};
	
	// Column 1 is start_time, which countRecordDays reads by index.
	private final String[] queryColumns = new String[] {
			"_id", "start_time", "sport_type"};
	
	Handler handler = new ProgressMessageHandler(this);
	
	// Needs a non-null recordModel, because its start time is read right away.
	public WaterMarkFragment(String photoPath, RecordDetailModel recordModel, EventCallback navigationListener,
			int deleteOnDestroy) {
		super();
		this.photoPath = photoPath;
		this.recordModel = recordModel;
		this.navigationListener = navigationListener;
		this.deleteOnDestroy = deleteOnDestroy;
		// The record stores start time in seconds; milliseconds are kept for the day comparisons
		// in countRecordDays.
		startTimeMillis = recordModel.getStartTime() * 1000L;
		if (recordModel != null) {
			sportType = recordModel.getSportType();
			// An unknown sport type of -1 becomes 0, so the record query in countRecordDays
			// filters on a concrete value.
			if (sportType == -1) {
				sportType = 0;
			}
		}
		trackPoints = new ArrayList<PathPoint>();
	}
	
	@Override
	protected void initData() {
		// The user name keys the stored list of downloaded watermarks, so each user sees only
		// their own.
		userName = Spref("user_info").getString("uName", "111111");
		nickName = Spref("user_info").getString("nickName", "");
	}

	@Override
	@SuppressLint("UseSparseArrays")
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		// Reports one analytics event each time the editor is opened.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("water_mark_mode_selected_key", "WaterMarkMode");
		MobclickAgent.onEvent(mContext, "water_mark_mode_selected", hashMap);
		
		// The screen is locked to portrait.
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mRootView = inflater.inflate(R.layout.fragment_water_mark, container, false);
		
		waterMarkTab = (TextView) mRootView.findViewById(R.id.water_mark_effect);
		filterTab = (TextView) mRootView.findViewById(R.id.filter_effect);
		waterMarkArrow = (ImageView) mRootView.findViewById(R.id.water_mark_arrow);
		filterArrow = (ImageView) mRootView.findViewById(R.id.filter_arrow);
		rotateButton = (ImageView) mRootView.findViewById(R.id.img_rotate);
		contrastButton = (ImageView) mRootView.findViewById(R.id.img_contrast);
		saveButton = (TextView) mRootView.findViewById(R.id.save_and_share);
		effectLayout = (ArbitraryLayout) mRootView.findViewById(R.id.image_holder);
		
		effectGrid = (GridView) mRootView.findViewById(R.id.effect_grid);
		waterMarkAdapter = new WaterMarkEffectAdapter(mContext);
		filterAdapter = new FilterEffectAdapter(mContext);
		// The watermark tab is shown first, which matches the initial currentTab.
		effectGrid.setAdapter(waterMarkAdapter);
		effectScroll = (HorizontalScrollView) mRootView.findViewById(R.id.scroll_view);
		
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		
		// Created before loadPhoto, which attaches this view to effectLayout.
		gpuImageView = new GPUImageView(mContext);
		loadPhoto(photoPath);
		// loadWaterMarks reads userName for its preference key.
		loadWaterMarks();
		loadFilters();
		
		// Created here, gets its result listener in initListener, and is used by loadTrackPoints
		// only while not destroyed.
		geoCoder = GeoCoder.newInstance();
		
		// View.post runs the runnable after the layout is attached and measured, so view sizes are
		// known by then.
		effectLayout.post(new ViewSizeRunnable(this));
	}

	@Override
	protected void initListener() {
		waterMarkTab.setOnClickListener(this);
		filterTab.setOnClickListener(this);
		rotateButton.setOnClickListener(this);
		contrastButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		effectGrid.setOnItemClickListener(new WaterMarkItemClickListener());

		mRootView.findViewById(R.id.title_leftrl).setOnClickListener(this);
		
		// The reverse-geocode result is delivered to this listener.
		geoCoder.setOnGetGeoCodeResultListener(new ReverseGeocodeListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The progress shown here stays until all three readiness flags are true, because
		// dismissProgress is overridden.
		showProgress();
		// Offline, the race comes from the cached list at once. Online, it is requested from the
		// server, and a network failure falls back to the cache through netException.
		if (!AppHelper.isNetworkAvailable(mContext)) {
			loadUpcomingRace();
		} else {
			requestMarathonInfo();
		}

		// The delayed setup runs on a background executor rather than the UI thread.
		com.async.task.pool.TaskExecutor.execute(new DelayedInitRunnable(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_and_share:
			saveAndShare();
			break;
		case R.id.water_mark_effect:
			if (currentTab != TAB_WATER_MARK) {
				currentTab = TAB_WATER_MARK;
				// The scroll offset is recorded before the grid is swapped and resized.
				savedWaterMarkScroll = effectScroll.getScrollX();
				updateTabIndicator();
				refreshEffectGrid();
			}
			break;
		case R.id.filter_effect:
			if (currentTab != TAB_FILTER) {
				currentTab = TAB_FILTER;
				savedFilterScroll = effectScroll.getScrollX();
				updateTabIndicator();
				refreshEffectGrid();
			}
			break;
		// Rotates the displayed bitmap 90 degrees through a matrix copy and makes the copy the new
		// source; the old bitmap is recycled only after the copy exists.
		case R.id.img_rotate:
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			Bitmap bitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
			if (bitmap != null) {
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
				gpuImageView.setImage(rotated);
				bitmap.recycle();
			}
			break;
		case R.id.img_contrast:
			// Flips the flag and the icon. Overlays already placed invert in place, while overlays
			// built later read contrastOn.
			contrastOn = !contrastOn;
			if (contrastOn) {
				contrastButton.setImageResource(R.drawable.contrast_white);
			} else {
				contrastButton.setImageResource(R.drawable.contrast_black);
			}
			if (smallEffect != null) {
				smallEffect.invert(true);
			}
			if (bigEffect != null) {
				bigEffect.invert(true);
			}
			break;
		case R.id.title_leftrl:
			// Hands the back action to the navigation callback.
			navigationListener.onEvent(0, null, 1, 2);
			break;
		default:
			break;
		}
		
	}
	
	// Decodes the file at full size. A missing file adds no image view at all, and any exception
	// is only printed.
	private void loadPhoto(String photoPath) {
		try {
			File file = new File(photoPath);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
				gpuImageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				gpuImageView.setImage(bitmap);
				effectLayout.addView(gpuImageView, new ArbitraryLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds the built-in entries from the string array, then splices in the user's downloaded
	// entries, then sizes the grid to the total count.
	private void loadWaterMarks() {
		List<WaterMarkEffectMode> list = new ArrayList<WaterMarkEffectMode>();
		String[] effectTexts = mContext.getResources().getStringArray(R.array.water_mark_effect_texts);
		for (int i = 0; i < effectTexts.length; i++) {
			// effect kind in the low 24 bits, small (0x01) or big (0x02) slot in 0x0F000000, source in 0xF0000000
			int type = 0x10000000 | (1 << i);
			// Only the first two entries go to the small slot; all others are big.
			if (i == 0 || i == 1) {
				type |= 0x1000000;
			} else {
				type |= 0x2000000;
			}
			// Ids start at 1 so that 0 can mean no selection.
			WaterMarkEffectMode waterMarkEffectMode = new WaterMarkEffectMode((i + 0 + 1), effectTexts[i], type, null,
					waterMarkThumbs[i]);
			list.add(waterMarkEffectMode);
		}
		waterMarkAdapter.setEffects(list);

		String key = "down_load_water_mark_added_" + userName;
		String json = Spref("down_load_water_mark").getString(key, null);
		if (json != null) {
			parseWaterMarkJson(json);
			if (waterMarkModes.size() > 0) {
				// Downloaded entries go before the last entry, keeping the management entry at the
				// end.
				waterMarkAdapter.insertEffects(waterMarkModes, waterMarkAdapter.getCount() - 1);
			}
		}
		setEffectGridColumns(waterMarkAdapter.getCount());
		waterMarkAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTabIndicator();
	}

	private void updateTabIndicator() {
		switch (currentTab) {
		case TAB_WATER_MARK:
			waterMarkArrow.setVisibility(View.VISIBLE);
			filterArrow.setVisibility(View.INVISIBLE);
			break;
		case TAB_FILTER:
			waterMarkArrow.setVisibility(View.INVISIBLE);
			filterArrow.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// A press halves the view's alpha as feedback, and release restores it. A drag moves the view
	// only after more than 10 px from the last anchor, and then the anchor resets, so the view
	// follows the finger in steps. The position is clamped so the watermark stays inside the
	// canvas.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMoved = false;
			touchStartX = event.getRawX();
			touchStartY = event.getRawY();
			originalScale = v.getAlpha();
			v.setAlpha((float) (originalScale * 0.5));
			break;
		case MotionEvent.ACTION_UP:
			v.setAlpha(originalScale);
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getRawX();
			float y = event.getRawY();
			ArbitraryLayout.LayoutParams layoutParams = (ArbitraryLayout.LayoutParams) v.getLayoutParams();
			float dx = x - touchStartX;
			float dy = y - touchStartY;
			// Example: with the anchor at 100 a finger at 108 moves nothing, while at 112 the view
			// moves by 12 and the anchor becomes 112.
			if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
				layoutParams.x = (int) (dx + layoutParams.x);
				layoutParams.y = (int) (layoutParams.y + dy);
				if (layoutParams.x < 0) {
					layoutParams.x = 0;
				}
				if (layoutParams.y < 0) {
					layoutParams.y = 0;
				}
				WaterMarkView waterMarkView = (WaterMarkView) v;
				// The upper clamp runs after the zero clamp, so it wins. Example: canvas 1080,
				// view 400, x 900 gives x = 680; a view wider than the canvas ends at a negative
				// x.
				if (layoutParams.x > canvasWidth - waterMarkView.getViewWidth()) {
					layoutParams.x = canvasWidth - waterMarkView.getViewWidth();
				}
				if (layoutParams.y > canvasHeight - waterMarkView.getViewHeight()) {
					layoutParams.y = canvasHeight - waterMarkView.getViewHeight();
				}
				v.setLayoutParams(layoutParams);
				touchStartX = x;
				touchStartY = y;
				touchMoved = true;
			}
			break;
		default:
			break;
		}
		// Mood and countdown overlays return touchMoved, so a tap without a drag reaches their
		// click listener; every other overlay consumes all touches.
		if (isEditableEffect(v)) {
			return touchMoved;
		} else {
			return true;
		}
	}
	
	// Builds the big overlay for a grid choice or opens the management screen. Choices whose data
	// is not loaded yet are stored as pending and replayed by dismissProgress.
	private void applyWaterMark(int waterMarkEffectId, int type, int position, int positionType, String uri,
			boolean needStartActivity, int downloadType) {
		if (needStartActivity) {
			startActivityForResult(new Intent(mContext, ManageWaterMarkActivity.class), 3);
		} else {
			// Tapping the selected big effect removes it only when a small overlay remains; if it
			// is the only overlay, the tap does nothing.
			boolean sameEffectId = bigEffectId == waterMarkEffectId;
			if (sameEffectId && smallEffect == null) {
				return;
			}
			// The old big overlay is dropped before any new one is built, so refused or deferred
			// choices leave the slot empty.
			effectLayout.removeView(bigEffect);
			bigEffect = null;
			if (sameEffectId && smallEffect != null) {
				bigEffectId = 0;
				waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
			} else {
				// The low 24 bits pick the watermark kind, each a single bit set by
				// loadWaterMarks.
				switch (type & 0x00FFFFFF) {
				case 4:
					bigEffect = new SportInfoWaterMark(mContext, canvasWidth, canvasHeight, recordModel, contrastOn);
					break;
				case 8:
					bigEffect = new DistanceDateWaterMark(mContext, canvasWidth, canvasHeight, recordModel, contrastOn);
					break;
				case 16:
					// Refusals set bigEffectId to noEffectId and update the grid, then return
					// without building anything.
					if (recordModel.getSource() == 5) {
						showToast("跑步机运动记录无法生成轨迹，请尝试其它水印哦");
						bigEffectId = noEffectId;
						waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
						return;
					} else if (trackPoints != null && trackPoints.size() == 0) {
						showToast("无法获取运动轨迹，请重试");
						bigEffectId = noEffectId;
						waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
						return;
					}
					// Until the track is loaded, the choice is stored and the progress shown;
					// dismissProgress calls this method again once every flag is set.
					if (trackLoaded) {
						bigEffect = new RouteWatermark(mContext, canvasWidth, canvasHeight, recordModel,
								trackPoints, locationDetail, contrastOn);
					} else {
						showProgress();
						pendingPosition = waterMarkEffectId;
						pendingType = type;
						pendingFlags = position;
						return;
					}
					
					break;
				case 32:
					// Offline only triggers a warning; the countdown can still be built from
					// cached race data.
					if (!AppHelper.isNetworkAvailable(mContext)) {
						ToastUtil.getInstance().show("请检查网络连接");
					}
					if (raceLoaded) {
						// With no upcoming race, the countdown is refused.
						if (!raceUpcoming) {
							bigEffectId = noEffectId;
							waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
							return;
						}
						bigEffect = new CountDownWatermark(mContext, canvasWidth, canvasHeight, recordModel, raceName,
								locationName, daysToRace, contrastOn, true);
					} else {
						showProgress();
						pendingPosition = waterMarkEffectId;
						pendingType = type;
						pendingFlags = position;
						return;
					}
					break;
				case 64:
					bigEffect = new MoodWaterMark(mContext, canvasWidth, canvasHeight, recordModel, locationName,
							null, contrastOn, true);
					break;
				case 128:
					bigEffect = new SummaryWatermark(mContext, canvasWidth, canvasHeight, recordModel, contrastOn);
					break;
				case 256:
					if (punchReady) {
						bigEffect = new PunchCardWatermark(mContext, canvasWidth, canvasHeight, recordModel, punchMode, contrastOn);
					} else {
						showProgress();
						pendingPosition = waterMarkEffectId;
						pendingType = type;
						pendingFlags = position;
						return;
					}
					break;
				case 512:
					bigEffect = new MonthDistanceWaterMark(mContext, canvasWidth, canvasHeight, recordModel, contrastOn);
					break;
				case 1024:
					bigEffect = new NicknameWatermark(mContext, canvasWidth, canvasHeight, nickName, contrastOn);
					break;
				default:
					// Downloaded entries carry source bits 0x20000000 and render their image
					// through FileWaterMark; a null uri leaves the slot empty.
					if ((type & 0xF0000000) == 0x20000000 && uri != null) {
						bigEffect = new FileWaterMark(mContext, canvasWidth, canvasHeight, recordModel, positionType,
								uri, downloadType, contrastOn);
					}
					break;
				}
				if (bigEffect != null) {
					bigEffect.setOnTouchListener(this);
					bigIsDownload = bigEffect instanceof FileWaterMark;
					// Only mood and countdown overlays open an editor on click; the result comes
					// back in onActivityResult.
					if (bigEffect instanceof MoodWaterMark || bigEffect instanceof CountDownWatermark) {
						bigEffect.setOnClickListener(new EffectClickListener());
					}
					int width = bigEffect.getViewWidth();
					int height = bigEffect.getViewHeight();
					// The view's own params carry its size, while the ArbitraryLayout params added
					// next also carry the watermark's default position.
					bigEffect.setLayoutParams(new ViewGroup.LayoutParams(width, height));
					int x = bigEffect.getDefaultX();
					int y = bigEffect.getDefaultY();
					effectLayout.addView(bigEffect, new ArbitraryLayout.LayoutParams(width, height, x, y));
					bigEffectId = waterMarkEffectId;
					waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
				}
			}
		}
	}

	// Same toggle rule as the big slot: tapping the selected small effect removes it only when a
	// big overlay remains. Small overlays are not clickable.
	final void applySmallEffect(int waterMarkEffectId, int type, int position, int positionType, String uri,
			int downloadType) {
		boolean sameEffectId = smallEffectId == waterMarkEffectId;
		if (sameEffectId && bigEffect == null) {
			return;
		}
		effectLayout.removeView(smallEffect);
		smallEffect = null;
		if (sameEffectId && bigEffect != null) {
			smallEffectId = 0;
			waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
		} else {
			// The id and grid selection are updated before the view is built.
			smallEffectId = waterMarkEffectId;
			waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
			switch (type & 0x00FFFFFF) {
			case 1:
				smallEffect = new LogoWaterMark(mContext, canvasWidth, canvasHeight, contrastOn);
				break;
			case 2:
				smallEffect = new FlyWaterMark(mContext, canvasWidth, canvasHeight, contrastOn);
				break;
			default:
				if ((type & 0xF0000000) == 0x20000000 && uri != null) {
					smallEffect = new FileWaterMark(mContext, canvasWidth, canvasHeight, recordModel, positionType,
							uri, downloadType, contrastOn);
				}
				break;
			}
			if (smallEffect != null) {
				smallIsDownload = smallEffect instanceof FileWaterMark;
				smallEffect.setOnTouchListener(this);
				int width = smallEffect.getViewWidth();
				int height = smallEffect.getViewHeight();
				smallEffect.setLayoutParams(new ViewGroup.LayoutParams(width, height));
				int x = smallEffect.getDefaultX();
				int y = smallEffect.getDefaultY();
				effectLayout.addView(smallEffect, new ArbitraryLayout.LayoutParams(width, height, x, y));
			}
		}
	}
	
	// Pairs each label with the thumbnail and filter type at the same index.
	private void loadFilters() {
		List<FilterEffectMode> list = new ArrayList<FilterEffectMode>();
		String[] textArray = mContext.getResources().getStringArray(R.array.filter_effect_texts);
		for (int i = 0; i < filterThumbs.length; i++) {
			FilterEffectMode filterEffectMode = new FilterEffectMode(
					textArray[i], filterThumbs[i], filterTypes[i]);
			list.add(filterEffectMode);
		}
		filterAdapter.setModes(list);
	}
	
	// Swaps both the adapter and the item listener to match currentTab, then resizes the grid for
	// the new count.
	private void refreshEffectGrid() {
		int count = 0;
		switch (currentTab) {
		case TAB_WATER_MARK:
			effectGrid.setAdapter(waterMarkAdapter);
			count = waterMarkAdapter.getCount();
			effectGrid.setOnItemClickListener(new WaterMarkItemClickListener());
			break;
		case TAB_FILTER:
			effectGrid.setAdapter(filterAdapter);
			count = filterAdapter.getCount();
			effectGrid.setOnItemClickListener(new FilterItemClickListener());
			break;
		default:
			break;
		}
		setEffectGridColumns(count);
	}
	
	// Replaces the filter only when its class differs from the current one, so picking a second
	// filter of the same class keeps the first instance. A null filter is ignored once a filter is
	// set.
	private void applyFilter(GPUImageFilter filter) {
		if (currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
			currentFilter = filter;
			gpuImageView.setFilter(currentFilter);
		}
	}
	
	// Checks storage, then composites and writes the image off the UI thread while a progress
	// dialog is shown.
	private void saveAndShare() {
		if (!StorageUtils.isExternalStorageMounted()) {
			showToast("SD卡不可用");
			return;
		}
		long availableSize = StorageUtils.getAvailableStorageSize();
		CameraController.getInstance();
		// at least 10 MB of free space is required
		if (availableSize < 10485760L) {
			showToast("存储空间不够，请检查SD卡");
			return;
		}
		showProgress(getString(R.string.map_share), true);
		// A millisecond timestamp name gives each save its own file.
		String filename = System.currentTimeMillis() + ".jpg";
		SaveImageTask task = new SaveImageTask(filename);
		task.execute();
	}
	
	// Composites the photo and overlays in the background and writes the JPEG. Failures are
	// recorded in saveFailed and reported in onPostExecute.
	class SaveImageTask extends AsyncTask<Void, Void, Void> {
		
		private final String fileName;
		final WaterMarkFragment fragment = WaterMarkFragment.this;
		private boolean saveFailed = false;

		public SaveImageTask(String fileName) {
			this.fileName = fileName;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Analytics fire before drawing, so they are sent even when the save fails.
				reportWaterMarkEvent();
				reportFilterEvent();
				
				// The output matches the canvas size, and the captured photo is drawn unscaled at
				// 0,0. The small overlay is drawn before the big one, so the big one lands on top.
				Bitmap bitmap_real = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas_real = new Canvas(bitmap_real);
				Paint paint_real = new Paint(Paint.ANTI_ALIAS_FLAG);
				Bitmap photo = gpuImageView.capture();
				if (photo != null) {
					canvas_real.drawBitmap(photo, 0, 0, paint_real);
					photo.recycle();
				}
				
				if (smallEffect != null) {
					ArbitraryLayout.LayoutParams layoutParams = (ArbitraryLayout.LayoutParams) smallEffect.getLayoutParams();
					canvas_real.drawBitmap(smallEffect.bitmap, layoutParams.x, layoutParams.y, paint_real);
				}
				if (bigEffect != null) {
					ArbitraryLayout.LayoutParams layoutParams = (ArbitraryLayout.LayoutParams) bigEffect.getLayoutParams();
					// A ready big overlay supplies a separate bitmap from getBitmapWithOutRect,
					// which is recycled after drawing. Otherwise its bitmap field is drawn and
					// left alone.
					if (bigEffect.isReady()) {
						Bitmap bitmap_with_out_rect = bigEffect.getBitmapWithOutRect();
						if (bitmap_with_out_rect != null) {
							canvas_real.drawBitmap(bitmap_with_out_rect, layoutParams.x, layoutParams.y, paint_real);
							if (!bitmap_with_out_rect.isRecycled()) {
								bitmap_with_out_rect.recycle();
							}
						}
					} else {
						canvas_real.drawBitmap(bigEffect.bitmap, layoutParams.x, layoutParams.y, paint_real);
					}
				}
				
				saveBitmap(fileName, bitmap_real);
			} catch (Exception e) {
				e.printStackTrace();
				saveFailed = true;
			}
			return null;
		}
		
		private void saveBitmap(String filename, Bitmap bitmap) {
			// Writes into the public DCIM directory, creating it if needed. JPEG quality 80 is
			// used, and the stream is closed even if compress throws.
			File shareFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File newFile = new File(shareFile, filename);
			try {
				// 保存文件
				newFile.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(newFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					out.close();
				}

				// 通知文件系统更新
				MediaScannerConnection
						.scanFile(mContext, new String[] { newFile.toString() }, null, new WaterMarkScanListener(this));
			} catch (IOException e) {
				e.printStackTrace();
				saveFailed = true;
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only failure is handled here, and only while the fragment is alive; on success the
			// progress dialog stays up.
			if (saveFailed && !destroyed) {
				dismissProgress();
				showToast("保存失败，请重试");
			}
		}
		
	}
	
	// dismissProgress is the overridden one, so it hides the progress only when all readiness
	// flags are true.
	void showShareDialog(String filePath) {
		dismissProgress();
		shareDialog = new PhotoShareDialog(mContext, filePath, recordModel);
		shareDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match the launches in this class: 1 for the mood editor, 2 for the race
		// picker, 3 for the watermark management screen.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				moodText = data.getStringExtra("mood_text");
				// The new mood text is applied only when the current big overlay is a mood
				// watermark, which is rebuilt in place.
				if (moodText != null) {
					if (bigEffect != null) {
						if (bigEffect instanceof MoodWaterMark) {
							effectLayout.removeView(bigEffect);
							recreateBigEffect(64);
						}
					}
				}
				break;
			case 2:
				raceName = data.getStringExtra("current_race_name");
				// A missing begin time defaults to -1, which refreshRaceCountdown treats as past,
				// so the countdown is not rebuilt.
				raceBeginTime = data.getLongExtra("current_race_begin_time", -1);
				refreshRaceCountdown();
				if (bigEffect != null) {
					if (bigEffect instanceof CountDownWatermark && raceUpcoming) {
						effectLayout.removeView(bigEffect);
						recreateBigEffect(32);
					}
				}
				break;
			case 3:
				String json = data.getStringExtra("add_water_marks_json");
				// Nothing changes unless the screen reports a change and returns the new JSON.
				if (data.getBooleanExtra("add_remove_changed", false) && json != null) {
					// The previous downloaded entries are removed before re-parsing, so they are
					// not duplicated in the grid.
					waterMarkAdapter.removeEffects(waterMarkModes);
					parseWaterMarkJson(json);
					// Placed downloaded overlays whose id is no longer in the new list are removed
					// and deselected.
					if (smallIsDownload && !hasWaterMarkId(smallEffectId)) {
						effectLayout.removeView(smallEffect);
						smallEffect = null;
						smallEffectId = 0;
						waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
					}
					if (bigIsDownload && !hasWaterMarkId(bigEffectId)) {
						effectLayout.removeView(bigEffect);
						bigEffect = null;
						bigEffectId = 0;
						waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
					}
					if (waterMarkModes.size() > 0) {
						waterMarkAdapter.insertEffects(waterMarkModes, waterMarkAdapter.getCount() - 1);
					}
					setEffectGridColumns(waterMarkAdapter.getCount());
					waterMarkAdapter.notifyDataSetChanged();

					// Saving the JSON lets loadWaterMarks restore the same list next time.
					String key = "down_load_water_mark_added_" + userName;
					Spref("down_load_water_mark").putAndCommit(key, json);
				}
				break;
			default:
				break;
			}
		}
	}
	
	// Rebuilds the mood or countdown overlay around the old centre, clamped inside its parent.
	// bigEffectId is kept, so the grid selection stays the same.
	private void recreateBigEffect(int type) {
		ArbitraryLayout.LayoutParams layoutParams = (ArbitraryLayout.LayoutParams) bigEffect.getLayoutParams();
		// Example: an old overlay at x = 100 with width 300 has centre 250; a new width of 400
		// gives newX = 50, and a width over 500 would clamp newX to 0.
		int x = layoutParams.x + bigEffect.getViewWidth() / 2;
		int y = layoutParams.y + bigEffect.getViewHeight() / 2;
		effectLayout.removeView(bigEffect);
		bigEffect = null;
		waterMarkAdapter.setSelectedIds(smallEffectId, bigEffectId);
		switch (type & 0x00FFFFFF) {
		case 32:
			bigEffect = new CountDownWatermark(mContext, canvasWidth, canvasHeight, recordModel, raceName,
					locationName, daysToRace, contrastOn, false);
			break;
		case 64:
			bigEffect = new MoodWaterMark(mContext, canvasWidth, canvasHeight, recordModel, locationName,
					moodText, contrastOn, false);
			break;
		default:
			break;
		}
		if (bigEffect != null) {
			bigIsDownload = false;
			bigEffect.setOnTouchListener(this);
			if (isEditableEffect(bigEffect)) {
				bigEffect.setOnClickListener(new EffectClickListener());
			}
			int width = bigEffect.getViewWidth();
			int height = bigEffect.getViewHeight();
			int contentWidth = bigEffect.getParentWidth();
			int contentHeight = bigEffect.getParentHeight();
			bigEffect.setLayoutParams(new ViewGroup.LayoutParams(width, height));
			int newX = x - width / 2;
			int newY = y - height / 2;
			if (newX < 0) {
				newX = 0;
			}
			if (newX + width > contentWidth) {
				newX = contentWidth - width;
			}
			if (newY < 0) {
				newY = 0;
			}
			if (newY + height > contentHeight) {
				newY = contentHeight - height;
			}
			effectLayout.addView(bigEffect, new ArbitraryLayout.LayoutParams(width, height, newX, newY));
		}
	}
	
	// Loads the record's points, starts a reverse geocode of the first point, projects every
	// point, and shifts them to a zero origin. It then sets trackLoaded and messages the handler.
	final void loadTrackPoints() {
		// Both start at Integer.MAX_VALUE so the first projected point sets the minimum.
		float baseX = 2147483647;
		float baseY = 2147483647;
		List<RecordDetailPoint> points = RecordPointStore.queryPoints(mContext, recordModel.getId(),
		recordModel.getLatitudeOffset(), recordModel.getLongitudeOffset());
		// With no points, the track still counts as loaded with an empty list, which
		// applyWaterMark turns into a refusal.
		if (points == null || points.size() == 0 || points.get(0) == null) {
			trackLoaded = true;
			locationName = null;
			locationDetail = null;
			Message message = Message.obtain();
			message.what = 2;
			if (handler != null) {
				handler.sendMessage(message);
			}
			return;
		}
		RecordDetailPoint startPoint = points.get(0);
		// The geocode result arrives later in the listener; offline, the location names are
		// cleared instead.
		if (AppHelper.isNetworkAvailable(mContext)) {
			LatLng latLng = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
			if (!destroyed && geoCoder != null) {
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
			}
		} else {
			locationName = null;
			locationDetail = null;
		}
		for (RecordDetailPoint point : points) {
			if (point != null) {
				PathPoint pathPoint = toMercator(point.getLongitude(), point.getLatitude());
				baseX = Math.min(pathPoint.pointX, baseX);
				baseY = Math.min(pathPoint.pointY, baseY);
				trackPoints.add(pathPoint);
			}
		}
		// Shifting by the minimum makes every coordinate non-negative. Example: x values 500 and
		// 620 become 0 and 120.
		for (PathPoint point : trackPoints) {
			point.pointX -= baseX;
			point.pointY -= baseY;
		}
		trackLoaded = true;
		// The message is dropped once onDestroy has nulled the handler.
		Message message = Message.obtain();
		message.what = 2;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}
	
	// Ellipsoidal Mercator on the WGS84 axes: x = k·λ and y = k·ln(tan(π/4 + φ/2)·((1 − e·sinφ)/(1
	// + e·sinφ))^(e/2)). Here e is the first eccentricity and k is the scale at the standard
	// parallel. Example: longitude 0, latitude 0 gives 0,0. Any exception leaves the point at its
	// defaults.
	public PathPoint toMercator(double lon, double lat) {
		PathPoint point = new PathPoint();
		double x = Math.PI * lon / 180.0;
		double y = Math.PI * lat / 180.0;
		double a = 6378137.0;
		double b = 6356752.3142;
		double ex = 1.0 - (b / a) * (b / a);
		try {
			ex = Math.sqrt(ex);
			double ex2 = Math.sqrt((a / b) * (a / b) - 1.0);
			// standard parallel at 30 degrees
			double cos_p14 = Math.cos(Math.PI / 6.0);
			double k = cos_p14 * (a * a / b / Math.sqrt(1.0 + ex2 * ex2 * cos_p14 * cos_p14));
			double sin = Math.sin(y);
			double con = ex * sin;
			con = Math.pow((1.0 - con) / (1.0 + con), ex / 2.0);
			double tan = Math.tan((y / 2.0) + (Math.PI / 4.0));
			double f = tan * con;
			point.pointX = (float) (k * x);
			point.pointY = (float) (k * Math.log(f));
		} catch (Exception e) {

		}
		return point;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// handler is nulled here, so any later message from loadTrackPoints is dropped.
		geoCoder.destroy();
		destroyed = true;
		handler = null;
		dismissProgress();
		if (deleteOnDestroy == 1) {
			try {
				File file = new File(photoPath);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isEditableEffect(View view) {
		return view instanceof MoodWaterMark || view instanceof CountDownWatermark;
	}
	
	// Opens the mood editor or the race picker with the overlay's current values, using request
	// codes 1 and 2.
	private class EffectClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v instanceof MoodWaterMark) {
				String text = ((MoodWaterMark) v).getCurrentMoodText();
				Intent intent = new Intent(mContext, MoodEditActivity.class);
				intent.putExtra("mood_text", text);
				startActivityForResult(intent, 1);
			} else if (v instanceof CountDownWatermark) {
				Intent intent = new Intent(mContext, MarathonRaceActivity.class);
				intent.putExtra("current_race_name", raceName);
				intent.putExtra("current_race_begin_time", raceBeginTime);
				startActivityForResult(intent, 2);
			}
		}
		
	}
	
	// Picks the first cached race, scanning from the start, whose begin time is after now. It sets
	// raceLoaded in every case except a detached fragment, where it returns early and the progress
	// stays.
	final void loadUpcomingRace() {
		if (getActivity() == null) {
			return;
		}
		long now = System.currentTimeMillis();
		List<Race> raceList = (List<Race>) UserShareHelper.loadObjectFromFile(mContext, "race_history");
		LogUtils.log("缓存赛事===" + raceList);
		if (raceList != null && raceList.size() != 0) {
			// 将比当天晚的比赛活动单独出来
			int index = 0;
			while (index < raceList.size() && raceList.get(index).getBeginTime() <= now) {
				index++;
			}
			if (index == raceList.size()) {
				raceUpcoming = false;
			} else {
				raceName = raceList.get(index).getRaceName();
				raceBeginTime = raceList.get(index).getBeginTime();
				// Example: a race 2.5 days away gives daysToRace = 2.
				daysToRace = (int) ((raceBeginTime - now) / 86400000L);
			}
			raceLoaded = true;
		} else {
			raceUpcoming = false;
			raceLoaded = true;
		}
	}
	
	// Recomputes the day count for the chosen race, or marks it past when its begin time is not
	// after now.
	final void refreshRaceCountdown() {
		long now = System.currentTimeMillis();
		if (raceBeginTime <= now) {
			raceUpcoming = false;
			return;
		} else {
			daysToRace = (int) ((raceBeginTime - now) / 86400000L);
		}
	}
	
	// Posts the JSON query with the stored auth code; the response is handled by
	// RaceHistoryCallback.
	private void requestMarathonInfo() {
		final String KEY_GET_ALL = "https://api.example/commInterface/v1/watermark/getMarathonInfo";
		RaceResponse raceResponse = new RaceResponse();
		ResponseHandler responseHandler = new ResponseHandler(this, raceResponse, new RaceHistoryCallback(this,
				raceResponse), false);

		Bundle header = new Bundle();
		RaceParam raceParam = new RaceParam();
		String params = buildRaceQuery(raceParam);
		String authCode = Spref("user_info").getString("authCode", "");
		GlobalHolder.get().postRequest(KEY_GET_ALL, header, responseHandler, params, true, authCode);
	}
	
	// Requests up to 1000 races from offset 0 with the getall operation.
	private String buildRaceQuery(RaceParam raceParam) {
		raceParam.start = 0;
		raceParam.size = 1000;
		raceParam.op = "getall";
		return new Gson().toJson(raceParam);
	}
	
	// Counts the distinct calendar days of this user's records of the same sport that start no
	// later than this record, ordered by start time. It returns -1 when the end-time check fails
	// or no rows match.
	final int countRecordDays() {
		int days = -1;
		final long millis = startTimeMillis;
		if (recordEndTime <= millis || isSameDay(recordEndTime, millis)) {
			Uri uri = RecordDetailsUri.buildUri(ConfigLoader.getProperty(mContext, "obrinor.authority"));
			String uid = Spref("user_info").getString("uName", "111111");
			String selection = "start_time <= ? and user_id = ? and sport_type =?";
			String[] selectionArgs = {String.valueOf(millis / 1000), uid, String.valueOf(sportType)};
			String sortOrder = "start_time ASC";
			Cursor cursor = mContext.getContentResolver().query(uri, queryColumns, selection, selectionArgs, sortOrder);
			if (cursor != null && cursor.getCount() != 0) {
				days = 1;
				cursor.moveToFirst();
				long lastTime = cursor.getLong(1) * 1000;
				do {
					long startTime = cursor.getLong(1) * 1000;
					// Rows are in ascending order, so a new day is counted each time the date
					// changes. Example: day 1 at 09:00, day 1 at 18:00 and day 3 give 2.
					if (!isSameDay(lastTime, startTime)) {
						days++;
						lastTime = startTime;
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return days;
	}
	
	// Compares year, month and day in the device's default time zone.
	private boolean isSameDay(long time1, long time2) {
		Time t1 = new Time();
		t1.set(time1);
		t1.normalize(true);
		Time t2 = new Time();
		t2.set(time2);
		t2.normalize(true);
		return t1.year == t2.year && t1.month == t2.month && t1.monthDay == t2.monthDay;
	}
	
	@Override
	public void dismissProgress() {
		// Waits for all three flags. When a choice was deferred, it is replayed once, and its type
		// and position are reset so it does not run again.
		LogUtils.log("====" + trackLoaded + raceLoaded + punchReady);
		if (trackLoaded && raceLoaded && punchReady) {
			super.dismissProgress();
			if (pendingPosition != 0 && pendingType != -1 && pendingFlags != -1) {
				applyWaterMark(pendingPosition, pendingType, pendingFlags, -1, null, false, 0);
				pendingType = -1;
				pendingFlags = -1;
			}
		}
	}
	
	@Override
	public void netException(String tag) {
		// A failed race request falls back to the cache so that raceLoaded still gets set; the
		// time tag needs no fallback.
		if (tag != null) {
			if (!tag.equals(timeLoadTag)) {
				if (tag.equals(raceLoadTag)) {
					loadUpcomingRace();
				}
			}
		}
	}
	
	// Scrolls one 75 dp cell when the tapped cell sits near either edge. It then reads the item's
	// tags and routes it by slot bits.
	private class WaterMarkItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int[] xyLocation = new int[2];
			view.getLocationOnScreen(xyLocation);
			if (xyLocation[0] + AppHelper.dipToPx(mContext, 75 + 10) > screenWidth) {// 超出显示范围右侧
				effectScroll.scrollBy(AppHelper.dipToPx(mContext, 75), 0);
			} else if (xyLocation[0] < AppHelper.dipToPx(mContext, 10)) {
				effectScroll.scrollBy(-AppHelper.dipToPx(mContext, 75), 0);
			}
			// 获取实际的水印滤镜类型
			Integer waterMarkEffectId = (Integer) view.getTag(R.id.water_mark_effect_id);
			Integer type = (Integer) view.getTag(R.id.water_mark_effect_type);
			Integer positionType = (Integer) view.getTag(R.id.water_mark_position_type);
			String uri = (String) view.getTag(R.id.water_mark_image_path);
			Integer downloadType = (Integer) view.getTag(R.id.water_mark_download_type);

			// Missing tags default to no id, no position type and download type 0.
			int waterMarkEffectId_ = waterMarkEffectId != null ? waterMarkEffectId : 0;
			int positionType_ = positionType != null ? positionType : -1;
			int downLoadType_ = downloadType != null ? downloadType : 0;

			if (type != null) {
				int type_ = type;
				// Low bits 2048 mark the management entry, which opens ManageWaterMarkActivity
				// instead of placing a watermark.
				boolean needStartActivity = (type_ & 0x00FFFFFF) == 2048;
				switch (type_ & 0xF000000) {
				case 0x1000000:
					applySmallEffect(waterMarkEffectId_, type_, position, positionType_, uri, downLoadType_);
					break;
				case 0x2000000:
					applyWaterMark(waterMarkEffectId_, type_, position, positionType_, uri, needStartActivity,
							downLoadType_);
					break;
				default:
					break;
				}
			}
		}
	}
	
	private class FilterItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int[] xyLocation = new int[2];
			view.getLocationOnScreen(xyLocation);
			if (xyLocation[0] + AppHelper.dipToPx(mContext, 75 + 10) > screenWidth) {// 超出显示范围右侧
				effectScroll.scrollBy(AppHelper.dipToPx(mContext, 75), 0);
			} else if (xyLocation[0] < AppHelper.dipToPx(mContext, 10)) {
				effectScroll.scrollBy(-AppHelper.dipToPx(mContext, 75), 0);
			}
			// Repeated taps on the active filter do nothing.
			if (filterIndex == position) {
				return;
			}
			filterIndex = position;
			// Position 0 uses the plain pass-through filter.
			if (position == 0) {
				applyFilter(new GPUImageFilter());
			} else {
				EffectFilters.FilterType type = (EffectFilters.FilterType) view.getTag(R.id.filter_effect_type);
				GPUImageFilter filter = EffectFilters.createFilter(mContext, type);
				applyFilter(filter);
			}
			filterAdapter.setSelectedPosition(filterIndex);
			gpuImageView.requestRender();
		}
	}

	int savedFilterScroll;
	int savedWaterMarkScroll;

	// Rebuilds waterMarkModes from the stored JSON array, keeping only entries whose thumbnail and
	// full image files both exist.
	private void parseWaterMarkJson(String json) {
		waterMarkModes.clear();
		// The key is searched in the whole string. If it appears anywhere, every object must carry
		// it, and a JSONException ends parsing while keeping the entries added so far.
		boolean hasDownloadType = json.indexOf("download_type") != -1;
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				int id = jsonObject.getInt("id");
				String thumb = jsonObject.getString("local_path_thumb");
				String normal = jsonObject.getString("local_path_normal");
				String name = jsonObject.getString("name");
				int type = jsonObject.getInt("type");
				int position = jsonObject.getInt("position");
				int downloadType = 0;
				if (hasDownloadType) {
					downloadType = jsonObject.getInt("download_type");
				}

				int modeFile = 0x20000000;
				// Type 0 goes to the small slot and 1 to the big slot; any other type gets no slot
				// bits, so the item click listener ignores it.
				if (type == 0) {
					modeFile |= 0x1000000;
				} else if (type == 1) {
					modeFile |= 0x2000000;
				}

				File cacheThumb = new File(thumb);
				File cacheNormal = new File(normal);
				if (!cacheThumb.exists() || !cacheNormal.exists()) {
					continue;
				}

				WaterMarkEffectMode mode = new WaterMarkEffectMode(id, name, modeFile, thumb, normal, -1,
						position, downloadType);
				waterMarkModes.add(mode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// Lays every item in a single row: 75 dp per cell plus 10 dp. Example: 12 items make 12
	// columns and 910 dp.
	private void setEffectGridColumns(int count) {
		ViewGroup.LayoutParams params = effectGrid.getLayoutParams();
		params.width = AppHelper.dipToPx(mContext, 75) * count + AppHelper.dipToPx(mContext, 10);
		effectGrid.setLayoutParams(params);
		effectGrid.setNumColumns(count);
		effectGrid.post(new ScrollPositionRunnable(this));
	}
	
	// Linear search of the downloaded list; built-in ids are never in it.
	private boolean hasWaterMarkId(int id) {
		for (WaterMarkEffectMode mode : waterMarkModes) {
			if (mode.getId() == id) {
				return true;
			}
		}
		return false;
	}
	
	// Maps each overlay class to an analytics value. With no overlays, the event is still sent
	// with an empty map.
	private void reportWaterMarkEvent() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (smallEffect != null) {
			if (smallEffect instanceof LogoWaterMark) {
				hashMap.put("water_mark_small_effect_key", "water_mark_logo");
			} else if (smallEffect instanceof FlyWaterMark) {
				hashMap.put("water_mark_small_effect_key", "water_mark_fly");
			}
		}
		if (bigEffect != null) {
			if (bigEffect instanceof SportInfoWaterMark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_data");
			} else if (bigEffect instanceof DistanceDateWaterMark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_distance");
			} else if (bigEffect instanceof RouteWatermark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_trace");
			} else if (bigEffect instanceof CountDownWatermark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_count_down");
			} else if (bigEffect instanceof MoodWaterMark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_mood");
			} else if (bigEffect instanceof SummaryWatermark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_pb");
			} else if (bigEffect instanceof PunchCardWatermark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_punch");
			} else if (bigEffect instanceof MonthDistanceWaterMark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_month_sport");
			} else if (bigEffect instanceof FileWaterMark) {
				hashMap.put("water_mark_big_effect_key", "water_mark_download");
			}
		}
		MobclickAgent.onEvent(mContext, "water_mark_effect", hashMap);
	}
	
	private void reportFilterEvent() {
		// Ordered like filterTypes, so filterIndex picks the matching name.
		String[] keys = { "original", "liu_nian", "jiao_pian", "dan_ya", "you_ge", "chuang_xin", "yi_shang", "lomo",
				"sen_xi", "xuan_li", "ri_xi", "xin_chao", "black_white" };
		if (filterIndex < 0 || filterIndex >= keys.length) {
			return;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("filter_effect_key", keys[filterIndex]);
		MobclickAgent.onEvent(mContext, "filter_effect", hashMap);
	}
	
}
