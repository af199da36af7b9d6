// Stand-in for the youth banner 1.x library (not served): shows its images one at a time through
// the ImageLoader, turns them every delay while auto-play is on and reports a tap with the position
// shown.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class Banner extends FrameLayout {

    private List<?> images;
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;
    private final Runnable turn = () -> {
        show(current + 1);
        postDelayed(this.turn, delayTime);
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The style is ignored, so no indicator is drawn, unlike the library, which shows the chosen
     * indicator over the images.
     */
    public void setBannerStyle(int style) {
    }

    /**
     * Ignored as well, unlike the library, which places its indicator by this gravity.
     */
    public void setIndicatorGravity(int gravity) {
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void start() {
        removeCallbacks(turn);
        removeAllViews();
        for (Object path : images) {
            ImageView view = new ImageView(getContext());
            imageLoader.displayImage(getContext(), path, view);
            view.setOnClickListener(v -> listener.OnBannerClick(current));
            addView(view);
        }
        show(0);
        if (autoPlay && images.size() > 1) postDelayed(turn, delayTime);
    }

    private void show(int position) {
        current = position % images.size();
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(i == current ? VISIBLE : INVISIBLE);
    }
}
