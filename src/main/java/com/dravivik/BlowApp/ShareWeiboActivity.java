/*
 * Base activity whose subclass sets mMainView. shareWxSdk renders that view to a PNG in the cache,
 * then sends it with ACTION_SEND straight to a fixed WeChat share screen and broadcasts
 * SHARE_DONE.
 */
package com.dravivik.BlowApp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Base of the blow screen: holds its content view and hands a picture of it to WeChat.
 */
public class ShareWeiboActivity extends Activity {

    private static final String WX_PACKAGE = "com.tencent.mm";
    /**
     * Index 0 is the chat share screen and 1 the moments one.
     */
    private static final String[] WX_SCENES = { "com.tencent.mm.ui.tools.ShareImgUI",
            "com.tencent.mm.ui.tools.ShareToTimeLineUI" };

    protected View mMainView;

    /**
     * Shares the current screen with WeChat: scene 0 a chat, 1 the moments.
     */
    protected void shareWxSdk(int scene) {
        if (!Tools.isAppInstall(this, WX_PACKAGE)) {
            Toast.makeText(this, "请确认手机中安装微信软件", Toast.LENGTH_SHORT).show();
            return;
        }
        // Falls back to internal cache when external storage gives no cache directory.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        // A fixed name, so each share overwrites the previous picture.
        File file = new File(dir, "blow_share.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            screenBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure nothing is sent and SHARE_DONE is not broadcast.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Any scene other than 1 goes to the chat screen.
        intent.setClassName(WX_PACKAGE, WX_SCENES[scene == 1 ? 1 : 0]);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Sent as soon as WeChat is started, not when the user finishes sharing.
        sendBroadcast(new Intent(BlowMainActivity.SHARE_DONE));
    }

    private Bitmap screenBitmap() {
        // The drawing cache is null unless caching is on, so a fresh render follows.
        Bitmap cache = mMainView.getDrawingCache();
        if (cache != null) {
            return cache;
        }
        // createBitmap throws on a zero size, as before layout, so each side is at least 1.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, mMainView.getWidth()),
                Math.max(1, mMainView.getHeight()), Bitmap.Config.ARGB_8888);
        mMainView.draw(new Canvas(bmp));
        return bmp;
    }
}
