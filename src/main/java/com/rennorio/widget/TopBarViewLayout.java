/*
 * A FrameLayout that adds a back-arrow image as its first child, wrapped in width and full in
 * height, before any XML children. Children added later are drawn above it.
 * setLeftImgOnClickListener attaches its action, since the layout sets none itself.
 */
package com.rennorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.linglinguser.R;

public class TopBarViewLayout extends FrameLayout {

    private final ImageView leftImg;

    public TopBarViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftImg = new ImageView(context);
        leftImg.setImageResource(R.drawable.ic_back);
        leftImg.setContentDescription("返回");
        addView(leftImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setLeftImgOnClickListener(OnClickListener listener) {
        leftImg.setOnClickListener(listener);
    }
}
