/*
 * Base for the news-title templates: a RelativeLayout that keeps the target width and height and
 * the record model, and gives subclasses the formatted distance, start date and sport time from
 * that model. Subclasses inflate their own layout and implement the title and location hooks.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.model.RecordDetailModel;

/**
 * 文字模板抽象
 *
 */
public abstract class NewsModeBase extends RelativeLayout{
	protected Context context;
	protected int width, height;
	private RecordDetailModel model;
	
	public abstract boolean hasLocation();
	public abstract void setTitles(String... title);
	public abstract void setLocation(String t);
	
	/**
	 * 根据模式属性判断文字是否填充完毕
	 */
	public abstract boolean isTitleFilled();

	public NewsModeBase(Context context, AttributeSet attrs, int wWidth, int wHeight, RecordDetailModel model) {
		super(context, attrs);
		this.context = context;
		this.width = wWidth;
		this.height = wHeight;
		this.model = model;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定，宽度沿用传入的测量值
		int suggestedWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY); 
		int suggestedHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, suggestedHeight);
	}
	
	/**
	 * 获取距离
	 */
	public String getDistanceStr(){
		// Distance divided by 1000 with two decimals and a KM suffix, e.g. 12345 becomes
		// formatFloat(12.345, 2) followed by KM.
		float dis = model.getDistance();
		String disStr = TimeFormatUtils.formatFloat(dis/1000.0f, 2) + "KM";
		return disStr;
	}
	
	public String getTwoLineStartDate() {
		Time time = new Time();
		// Start time is in seconds; multiplying by the long 1000L gives milliseconds without int
		// overflow.
		time.set(model.getStartTime() * 1000L);
		StringBuilder sb = new StringBuilder();
		// Time.month is zero-based, hence the +1; the newline puts the year above month and day.
		sb.append(time.year).append("年").append("\n").append((time.month + 1)).append("月").append(time.monthDay).append("日");
		return sb.toString();
	}

	public String getStartDate() {
		Time time = new Time();
		time.set(model.getStartTime() * 1000L);
		StringBuilder sb = new StringBuilder();
		sb.append(time.year).append("年").append((time.month + 1)).append("月").append(time.monthDay).append("日");
		return sb.toString();
	}
	
	public String getSportTime() {
		long second = model.getSportTime();
		return TimeFormatUtils.formatHms(second);
	}

}
