/*
 * Title bar made of an inflated layout holding a left icon button, a text and a right icon button,
 * configured from XML attributes. initView reads the two icons and the text, inflates the layout
 * into this view, and shows each button only when its icon was given. The setters then attach
 * click listeners or change the text, and a listener is attached only if its button is already
 * visible.
 */
package com.obrinor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.gps.R;

public class CommonTitle extends RelativeLayout {

    private View titleView;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        Drawable leftIcon = null;
        Drawable rightIcon = null;
        String text = null;

        // Attributes are optional; without them, the layout's own defaults stay.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitle);
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = typedArray.getIndex(i);
                // Cases 0, 1 and 2 are positions within the CommonTitle styleable, not resource
                // ids.
                switch (attr) {
                    // 左侧图标
                    case 0:
                        leftIcon = typedArray.getDrawable(attr);
                        break;

                    // 右侧图标
                    case 1:
                        rightIcon = typedArray.getDrawable(attr);
                        break;

                    // 标题文字
                    case 2:
                        text = typedArray.getString(attr);
                        break;
                }
            }
            // Returned to the pool once all values are read; the drawables and string already
            // taken from it are kept.
            typedArray.recycle();
        }
        // Inflating with this view as parent attaches the layout's children here, so the lookups
        // below search inside this view.
        titleView = View.inflate(context, R.layout.common_title, this);

        leftButton = (ImageView) titleView.findViewById(R.id.common_title_left);
        rightButton = (ImageView) titleView.findViewById(R.id.common_title_right);
        titleText = (TextView) titleView.findViewById(R.id.common_title_text);

        // A button is made visible only when an icon was supplied; otherwise it keeps the
        // visibility set by the layout.
        if (leftIcon != null) {
            leftButton.setVisibility(VISIBLE);
            leftButton.setImageDrawable(leftIcon);
        }
        if (rightIcon != null) {
            rightButton.setVisibility(VISIBLE);
            rightButton.setImageDrawable(rightIcon);
        }
        if (text != null) {
            titleText.setText(text);
        }
    }

    /**
     * 左边按钮的点击事件
     *
     * @param l
     */
    public void setLeftOnClickListener(OnClickListener l) {
        // A listener set while the button is not visible is dropped, so call this only after the
        // icon is in place.
        if (leftButton.getVisibility() == VISIBLE) {
            leftButton.setOnClickListener(l);
        }
    }

    /**
     * 右边按钮的点击事件
     *
     * @param l
     */
    public void setRightOnClickListener(OnClickListener l) {
        if (rightButton.getVisibility() == VISIBLE) {
            rightButton.setOnClickListener(l);
        }
    }

    /**
     * 标题
     *
     * @param text
     */
    public void setTitle(String text) {
        titleText.setText(text);
    }

}
