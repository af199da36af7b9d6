// Stand-in for the youth banner 1.x library (not served); see Banner.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
