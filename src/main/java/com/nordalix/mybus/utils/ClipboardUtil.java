package com.nordalix.mybus.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.nordalix.mybus.defines.NotifyHandler;

/**
 * 剪贴板中的应用口令：复制了本应用的分享链接（mybus:// 开头）后回到应用，直接打开对应页面
 */
public class ClipboardUtil {
    private static final String SCHEME = "mybus://";
    private final Activity activity;

    public ClipboardUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * 剪贴板是口令时打开并清空剪贴板，返回 true
     */
    public boolean getPasteStr() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each guard returns false: no clipboard service, no clip, or a clip with no items.
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip() == null || cm.getPrimaryClip().getItemCount() == 0) {
            return false;
        }
        CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
        if (text == null) {
            return false;
        }
        String str = text.toString().trim();
        int index = str.indexOf(SCHEME);
        if (index < 0) {
            return false;
        }
        // The clipboard is cleared before opening, so the same link is not acted on again the next
        // time the app comes back.
        cm.setPrimaryClip(ClipData.newPlainText("", ""));
        NotifyHandler.openActivityOrOutsideApp(activity, str.substring(index), "", false);
        return true;
    }
}
