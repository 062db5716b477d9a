/*
 * Stand-in for the banner library (com.youth.banner), which no registry serves: told which banner
 * page was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
