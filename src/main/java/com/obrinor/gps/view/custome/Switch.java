/*
 * A CompoundButton that draws a sliding on/off switch at the right edge of its content and leaves
 * the inherited text to its left. Sizes flow in order: onMeasure builds the text layouts and fixes
 * switchWidth and thumbWidth, onLayout places the switch rectangle and snaps the thumb to the
 * checked side, and onDraw paints the track, the thumb and the text. Touches move through idle,
 * down and dragging modes; a drag moves thumbPosition, and on release the new state is chosen by
 * fling direction or by how far the thumb has travelled. paddingRect is shared scratch space that
 * each getPadding call overwrites, so it must be read right after filling it.
 */
package com.obrinor.gps.view.custome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.obrinor.gps.R;

/**
 * 模仿系统的Switch自定义实现
 */
@SuppressLint({ "Recycle", "ClickableViewAccessibility" })
public class Switch extends CompoundButton {
	/** 默认状态/触摸状态 */
	private static final int TOUCH_MODE_IDLE = 0, TOUCH_MODE_DOWN = 1, TOUCH_MODE_DRAGGING = 2;

	// Receives every touch event so stopDragging can measure the release velocity.
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	private final Rect paddingRect = new Rect();
	private TextPaint textPaint;
	private ColorStateList textColors;
	private Drawable thumbDrawable, trackDrawable;
	// Cached text layouts; any change to text, size or typeface sets them to null so the next
	// onMeasure rebuilds them.
	private Layout onLayout, offLayout;
	private CharSequence textOn, textOff;

	private int minFlingVelocity;
	/** 当前触摸状态 */
	private int touchMode = TOUCH_MODE_IDLE;
	/** 背景边距、拖动的判定距离 */
	private int switchPadding, touchSlop;
	/** 最小宽度 */
	private int switchMinWidth;
	/** 总宽高 */
	private int switchWidth, switchHeight;
	/** 按钮距离文字的距离 */
	private int thumbTextPadding;
	/** 滑动块实际宽度；整体位置及可滑动的范围 */
	private int thumbWidth, switchLeft, switchTop, switchRight, switchBottom;
	/** 滑块位置；初始触摸点X、Y */
	private float thumbPosition, touchX, touchY;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.switchStyle);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.density = getResources().getDisplayMetrics().density;

		// Attributes are read by position in R.styleable.Switch, so reordering that styleable
		// changes what each index reads.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, R.attr.switchStyle, 0);
		thumbDrawable = a.getDrawable(0);
		trackDrawable = a.getDrawable(1);
		textOn = a.getText(2);
		textOff = a.getText(3);
		thumbTextPadding = a.getDimensionPixelSize(4, 0);
		switchMinWidth = a.getDimensionPixelSize(6, 0);
		switchPadding = a.getDimensionPixelSize(7, 0);
		int appearance = a.getResourceId(5, 0);
		if (appearance != 0) {
			applyTextAppearance(context, appearance);
		}
		a.recycle();

		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		// Refresh display with current params
		refreshDrawableState();
		// Sets thumbPosition for the initial state; onLayout sets it again once the real sizes are
		// known.
		setChecked(isChecked());

		setClickable(true);
	}

	public Switch(Context context) {
		this (context, null);
	}

	public void applyTextAppearance(Context context, int resid) {
		TypedArray appearance = context.obtainStyledAttributes(resid, R.styleable.TextAppearance);
		// Without a text colour in the appearance, the button's own text colours are used.
		ColorStateList textColor = appearance.getColorStateList(3);
		if (textColor != null) {
			textColors = textColor;
		} else {
			textColors = getTextColors();
		}

		int textSize = appearance.getDimensionPixelSize(0, 0);
		// A different text size changes the layout widths, so the cached layouts are dropped and a
		// new measure is requested.
		if (textSize != 0 && textSize != textPaint.getTextSize()) {
			textPaint.setTextSize(textSize);
			onLayout = null;
			offLayout = null;
			requestLayout();
		}

		int typefaceIndex = appearance.getInt(1, -1);
		int styleIndex = appearance.getInt(2, -1);
		applyFontFamily(typefaceIndex, styleIndex);

		appearance.recycle();
	}

	private void applyFontFamily(int typefaceIndex, int styleIndex) {
		Typeface typeface = null;
		// Only indices 1 to 3 choose a family; any other index leaves the typeface null, so the
		// style alone picks a default face.
		switch (typefaceIndex) {
		case 1: // sans
			typeface = Typeface.SANS_SERIF;
			break;
		case 2: // serif
			typeface = Typeface.SERIF;
			break;
		case 3: // monospace
			typeface = Typeface.MONOSPACE;
			break;
		}

		applyTypefaceStyle(typeface, styleIndex);
	}

	public void applyTypefaceStyle(Typeface tf, int style) {
		if (style > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(style);
			} else {
				tf = Typeface.create(tf, style);
			}
			setSwitchTypeface(tf);
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			// need holds the style bits the resolved typeface lacks; they are faked on the paint,
			// so BOLD_ITALIC on a face that provides only bold gives need = ITALIC and just a
			// -0.25 skew.
			int need = style & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);

		} else {
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}
	}

	public void setSwitchTypeface(Typeface tf) {
		// The layouts are rebuilt only when the typeface really changes, which avoids needless
		// relayout.
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);
			onLayout = null;
			offLayout = null;
			requestLayout();
			invalidate();
		}
	}

	public CharSequence getTextOn() {
		return textOn;
	}

	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		// Dropping the layout makes onMeasure rebuild it with the new text.
		onLayout = null;
		requestLayout();
	}

	public CharSequence getTextOff() {
		return textOff;
	}

	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		offLayout = null;
		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (isInEditMode()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		if (onLayout == null) {
			onLayout = makeLayout(textOn);
		}
		if (offLayout == null) {
			offLayout = makeLayout(textOff);
		}
		trackDrawable.getPadding(paddingRect);

		// Each half of the track must hold the wider label plus thumb padding on both sides; for
		// example, 30 and 40 px labels, 5 px padding and 4 px track insets give max(min, 80 + 20 +
		// 8 = 108) and a thumbWidth of 50.
		final int maxTextWidth = Math.max(onLayout.getWidth(), offLayout.getWidth());
		final int switchWidth = Math.max(switchMinWidth, maxTextWidth * 2 + thumbTextPadding * 4 + paddingRect.left + paddingRect.right);
		final int switchHeight = trackDrawable.getIntrinsicHeight();
		thumbWidth = maxTextWidth + thumbTextPadding * 2;
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			widthSize = Math.min(widthSize, switchWidth);
			break;
		}
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			heightSize = Math.min(heightSize, switchHeight);
			break;
		}

		this.switchWidth = switchWidth;
		this.switchHeight = switchHeight;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The view is never measured shorter than the track drawable's intrinsic height.
		if (getMeasuredHeight() < switchHeight) {
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	@SuppressWarnings("deprecation")
	private Layout makeLayout(CharSequence text) {
		// The layout width is the text's desired width rounded up, so the layout is as wide as its
		// text.
		return new StaticLayout(text, textPaint,
				(int) Math.ceil(Layout.getDesiredWidth(text, textPaint)), Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
	}

	private boolean isTouchOnThumb(float touchX, float touchY) {
		// paddingRect now holds the thumb drawable's padding. The hit area is the thumb's current
		// span widened by touchSlop on every side, so touches just outside the thumb still start a
		// drag.
		thumbDrawable.getPadding(paddingRect);
		final int thumbTop = switchTop - touchSlop;
		final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
		final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
		final int thumbBottom = switchBottom + touchSlop;
		return touchX > thumbLeft && touchX < thumbRight && touchY > thumbTop && touchY < thumbBottom;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			try {
				float x = ev.getX();
				float y = ev.getY();
				// A drag is only armed when the view is enabled and the press lands on the thumb;
				// either way the event still reaches super so a plain tap can toggle.
				if (isEnabled() && isTouchOnThumb(x, y)) {
					touchMode = TOUCH_MODE_DOWN;
					touchX = x;
					touchY = y;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case TOUCH_MODE_IDLE:
				break;

			case TOUCH_MODE_DOWN: {
				try {
					float x = ev.getX();
					float y = ev.getY();
					// Movement beyond touchSlop on either axis turns the press into a drag, and
					// the parent is told not to intercept so a scrolling container does not take
					// the gesture.
					if (Math.abs(x - touchX) > touchSlop || Math.abs(y - touchY) > touchSlop) {
						touchMode = TOUCH_MODE_DRAGGING;
						getParent().requestDisallowInterceptTouchEvent(true);
						touchX = x;
						touchY = y;
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case TOUCH_MODE_DRAGGING: {
				try {
					float x = ev.getX();
					// touchX is moved to x after each step, so the delta is incremental; the
					// result is clamped to the scroll range, for example pos 10, touch 100→130 and
					// a range of 30 give min(40, 30) = 30.
					float newPos = Math.max(0, Math.min(x - touchX + thumbPosition, getThumbScrollRange()));
					if (newPos != thumbPosition) {
						thumbPosition = newPos;
						touchX = x;
						invalidate();
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
			}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// A finished drag is consumed here; any other release resets the mode and goes to
			// super, which handles a tap as a click.
			if (touchMode == TOUCH_MODE_DRAGGING) {
				stopDragging(ev);
				return true;
			}
			touchMode = TOUCH_MODE_IDLE;
			velocityTracker.clear();
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	private void sendCancelEvent(MotionEvent ev) {
		// super gets a cancelled copy of the event, so the drag's release does not also count as a
		// click.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void stopDragging(MotionEvent ev) {
		touchMode = TOUCH_MODE_IDLE;
		// Only an ACTION_UP on an enabled view commits; a cancel or a disabled view calls
		// setChecked with the current state, which snaps the thumb back.
		boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		sendCancelEvent(ev);
		if (commitChange) {
			// Velocity is in pixels per second; a fling faster than minFlingVelocity decides by
			// direction (rightward means checked), otherwise the thumb's position decides.
			velocityTracker.computeCurrentVelocity(1000);
			float xVelocity = 0f;
			try {
				xVelocity = velocityTracker.getXVelocity();
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean newState = Math.abs(xVelocity) > minFlingVelocity ? xVelocity > 0f : getTargetCheckedState();
			commitChecked(newState);
		} else {
			commitChecked(isChecked());
		}
	}

	private void commitChecked(boolean checked) {
		setChecked(checked);
	}

	private boolean getTargetCheckedState() {
		// Checked once the thumb has reached at least half its range; for example, with a range of
		// 60, position 31 counts as checked.
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Every state change snaps the thumb fully to one end.
		thumbPosition = checked ? getThumbScrollRange() : 0f;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		thumbPosition = isChecked() ? getThumbScrollRange() : 0f;
		// The switch is aligned to the right padding edge; vertical gravity picks its top, and any
		// unmatched value uses the TOP case. For example, CENTER_VERTICAL with a height of 100, no
		// padding and a switch 40 high gives top = 50 - 20 = 30.
		right = getWidth() - getPaddingRight();
		left = right - switchWidth;
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.CENTER_VERTICAL:
			top = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
			bottom = top + switchHeight;
			break;
		case Gravity.BOTTOM:
			bottom = getHeight() - getPaddingBottom();
			top = bottom - switchHeight;
			break;
		default:
		case Gravity.TOP:
			top = getPaddingTop();
			bottom = top + switchHeight;
			break;
		}

		switchLeft = left;
		switchTop = top;
		switchBottom = bottom;
		switchRight = right;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int switchLeft = this.switchLeft;
		int switchTop = this.switchTop;
		int switchRight = this.switchRight;
		int switchBottom = this.switchBottom;
		trackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		trackDrawable.draw(canvas);
		canvas.save();

		trackDrawable.getPadding(paddingRect);
		int switchInnerLeft = switchLeft + paddingRect.left;
		int switchInnerTop = switchTop + paddingRect.top;
		int switchInnerRight = switchRight - paddingRect.right;
		int switchInnerBottom = switchBottom - paddingRect.bottom;
		// The clip keeps the thumb within the track's inner left and right edges, but the full
		// track height is kept.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

		thumbDrawable.getPadding(paddingRect);
		final int thumbPos = (int) (thumbPosition + 0.5f);
		// The thumb is widened by its own padding on each side, so its content area is thumbWidth
		// wide, starting thumbPos px from the track's inner left.
		final int thumbLeft = switchInnerLeft - paddingRect.left + thumbPos;
		final int thumbRight = switchInnerLeft + thumbPos + thumbWidth + paddingRect.right;

		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(canvas);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
		}
		textPaint.drawableState = getDrawableState();

		// The label follows the thumb's current position rather than the committed state, so it
		// flips halfway through a drag; it is centred on the thumb.
		Layout switchText = getTargetCheckedState() ? onLayout : offLayout;
		if (!isInEditMode()) {
			canvas.translate((thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2, (switchInnerTop + switchInnerBottom) / 2 - switchText.getHeight() / 2);
			switchText.draw(canvas);
		}
		// Undoes the clip and the translation so later drawing is not affected.
		canvas.restore();
	}

	@Override
	public int getCompoundPaddingRight() {
		// Reserves room on the right for the switch, plus switchPadding when there is button text,
		// so the inherited text is not drawn under it.
		int padding = super.getCompoundPaddingRight() + switchWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += switchPadding;
		}
		return padding;
	}

	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}
		trackDrawable.getPadding(paddingRect);
		// For example, switchWidth 108, thumbWidth 50 and track insets of 4 + 4 give a range of
		// 50.
		return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
	}

	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so the checked state can be merged in.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		int[] myDrawableState = getDrawableState();
		// Set the state of the Drawable
		if (thumbDrawable != null) {
			thumbDrawable.setState(myDrawableState);
		}
		if (trackDrawable != null) {
			trackDrawable.setState(myDrawableState);
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepting the thumb and track lets their invalidation callbacks redraw this view.
		return super.verifyDrawable(who) || (who == thumbDrawable || who == trackDrawable);
	}
}
