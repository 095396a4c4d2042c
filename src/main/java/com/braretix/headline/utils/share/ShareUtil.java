/*
 * Builds one text/plain ACTION_SEND for each share call: the subject is the item title, and the
 * text is the content, a space, then the URL. SINA_WEIBO sends it straight to one package. The
 * other channels wrap it in a chooser titled with the item title, and EXCEPTWX also excludes two
 * components of the WECHAT package. shareItem must be set, through a constructor or setShareItem,
 * before share is called.
 */
package com.braretix.headline.utils.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.braretix.headline.utils.CommonEnums;
import com.jufeng.common.util.JsonInterface;

/** Shares an item's text and link through Android's share intents. */
public class ShareUtil {
    /**
     * The package whose two share activities EXCEPTWX removes from the chooser.
     */
    private static final String WECHAT = "com.tencent.mm";

    public static class ShareItem implements JsonInterface {
        private String Title;
        private String Content;
        private String Url;

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getUrl() {
            return Url;
        }
    }

    private final Context context;
    private ShareItem shareItem;

    public ShareUtil(Context context) {
        this.context = context;
    }

    public ShareUtil(Context context, ShareItem shareItem) {
        this.context = context;
        this.shareItem = shareItem;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
    }

    public void share(ShareChannel channel, CommonEnums.SharePlatform platform) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, shareItem.getTitle())
                .putExtra(Intent.EXTRA_TEXT, shareItem.getContent() + " " + shareItem.getUrl());
        if (channel == ShareChannel.SINA_WEIBO) {
            context.startActivity(send.setPackage("com.sina.weibo"));
            return;
        }
        Intent chooser = Intent.createChooser(send, shareItem.getTitle());
        if (channel == ShareChannel.EXCEPTWX) {
            chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, new ComponentName[]{
                    new ComponentName(WECHAT, WECHAT + ".ui.tools.ShareImgUI"),
                    new ComponentName(WECHAT, WECHAT + ".ui.tools.ShareToTimeLineUI")});
        }
        context.startActivity(chooser);
    }
}
