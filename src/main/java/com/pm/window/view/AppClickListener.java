/*
 * When the banner image is clicked, opens ContentActivity for the banner entry at the current
 * counter. Clicks on any other view, or when no banner data exists, do nothing.
 */
package com.pm.window.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pm.window.main.ContentActivity;

/**
 * 广告流点击监听事件的实现类
 */
final class AppClickListener implements View.OnClickListener {
    private AppView appView;

    AppClickListener(AppView app) {
        this.appView = app;
    }

    @Override
    public final void onClick(View v) {
        if (v == appView.imageView) {// 广告流广告位的点击事件
            if (appView.bannerData != null) {
                Intent intent = new Intent(appView.context, ContentActivity.class);// 跳转到关联应用界面
                Bundle bundle = new Bundle();
                try {
                    // For btype 1 only the entry's nested "data" object is sent. For any other
                    // btype the whole entry is sent, and "state" carries the same btype value
                    // alongside it.
                    if (appView.bannerData.getJSONObject(appView.counter).getInt("btype") == 1) {
                        bundle.putString("data", appView.bannerData.getJSONObject(appView.counter)
                                .getJSONObject("data").toString());
                    } else {
                        bundle.putString(
                                "data",
                                appView.bannerData.getJSONObject(appView.counter)
                                        .toString());
                    }
                    // A sty of 2 marks a banner click, while AppItemClickListener sends 1 for grid
                    // items.
                    bundle.putInt("sty", 2);
                    bundle.putInt("state",
                            appView.bannerData.getJSONObject(appView.counter)
                                    .getInt("btype"));
                    intent.putExtras(bundle);
                    appView.context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
