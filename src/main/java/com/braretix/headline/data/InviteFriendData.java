/*
 * Read-only record of a cover URL, an invite code, rules text and a nested ShareUtil.ShareItem,
 * the type that ShareUtil shares.
 */
package com.braretix.headline.data;

import com.braretix.headline.utils.share.ShareUtil;
import com.jufeng.common.util.JsonInterface;

public class InviteFriendData implements JsonInterface {
    private String CoverUrl;
    private String InviteCode;
    private String RulesText;
    private ShareUtil.ShareItem Share;

    public String getCoverUrl() {
        return CoverUrl;
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public String getRulesText() {
        return RulesText;
    }

    public ShareUtil.ShareItem getShare() {
        return Share;
    }
}
