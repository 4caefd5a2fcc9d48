package com.obrinor.gps.support;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

/**
 * Wraps text into lines no wider than maxWidth, measuring one character at a time. prepare() must
 * run before draw() or any getter, because it sets the font metrics, lines and line height.
 */
public class TextLayout {
	
	private int left = 0;
	private int top = 0;
	private int maxWidth = 0;
	private int maxHeight = 0;
	private int lineHeight = 0; 
	private int linesPerPage = 0; 
	private int spacing = 0;
	private int color = 0;
	private int padding = 0;
	private int lineCount = 0;
	private int gravity = 0;
	private int textSize = 0;
	private int lineWidth;
	
	private String text = "";
	
	private Vector<String> lines = null; 
	private Paint paint = null;
	private Paint.FontMetrics fontMetrics;

	/**
	 * Constructor. Set up the arguments for a text layout object, then call the
	 * prepare() method before drawing the text layout.
	 */
	public TextLayout(String theText, int theLeft, int theTop, int theMaxWidth, int theMaxHeight, int theSpacing,
			int theColor, int thePadding, int aTextSize) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lines = new Vector<String>();

		this.text = theText;
		this.left = theLeft;
		this.top = theTop;
		this.maxWidth = theMaxWidth;
		this.maxHeight = theMaxHeight;
		this.spacing = theSpacing;
		this.color = theColor;
		this.padding = thePadding;
		this.textSize = aTextSize;
	} 

	/**
	 * Call this method to wrap the text.
	 */
	public void prepare() {
		lines.clear();
		lineCount = 0;

		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.LEFT);
		fontMetrics = paint.getFontMetrics();

		this.wrapLines();
	} 

	/**
	 * Private method to wrap lines. Sets the lineCount and lines attributes of
	 * the object.
	 */
	private void wrapLines() {
		int length = text.length();
		int startIndex = 0;
		int width = 0;
		// Line height is the font's top-to-descent span plus 2 px. For example, top -20.8 and
		// descent 5.2 give ceil(26.0) + 2 = 28.
		lineHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2);
		linesPerPage = maxHeight / lineHeight;

		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			float[] w = new float[1];
			String str = String.valueOf(c);
			paint.getTextWidths(str, w);

			if (c == '\n') {
				lineCount++;
				lines.addElement(text.substring(startIndex, i));
				width = 0;
				startIndex = i + 1;
			} else {
				// accumulate the width of the current line; on overflow the character starts the next line
				width += (int) Math.ceil(w[0]);
				if (width > maxWidth && i > startIndex) {
					lineCount++;
					lines.addElement(text.substring(startIndex, i));
					width = 0;
					// The start moves to the overflowing character and i steps back, so the loop's
					// i++ measures that character again as the first one of the new line.
					startIndex=i--;
				}else{
					// This holds the width of the line being built, so after wrapping it is the
					// width of the last line.
					lineWidth = width;
					// The final segment is flushed only here. Text ending in '\n' gets no trailing
					// empty line, and empty text yields no lines.
					if (i == length - 1) {
						lineCount++;
						lines.addElement(text.substring(startIndex, length));
					}
				}
			}
		}
	} 

	/**
	 * Call this method to draw the wrapped text.
	 */
	public void draw(Canvas canvas) {

		// Rect takes (left, top, right, bottom), so the bottom is top + lineHeight. base centres
		// the font's top-to-bottom box in that rect and turns it into a
		// baseline by subtracting the negative fontMetrics.top.
		Rect lineRect = new Rect(left, top, this.getWidth(), top + lineHeight);
		int base = (int) ((lineRect.bottom - lineRect.top - fontMetrics.bottom + fontMetrics.top) / 2.0F + lineRect.top
				- fontMetrics.top);
		for (int i = 0; i < lineCount; i++) {
			int b = lineHeight * i;
			int myBase = b + base;
			canvas.drawText(lines.elementAt(i), left, myBase, paint);
		}
	} 

	public int getLineCount() {
		return lineCount;
	} 

	public int getTextHeight() {
		return lineCount * lineHeight;
	} 

	public int getLastLineWidth(){
		return lineWidth;
	}

	/**
	 * A single line reports its measured width; several lines report the full maxWidth.
	 */
	public int getWidth() {
		if (lineCount == 1) {
			return lineWidth;
		} else {
			return maxWidth;
		}
	} 

	/**
	 * @return the lineHeight
	 */
	public int getLineHeight() {
		return lineHeight;
	}

}
