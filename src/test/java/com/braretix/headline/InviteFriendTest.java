/*
 * Checks the invite page's loading_frame states: child 0 is the content, child 1 a progress bar
 * and child 2 the error text. It also checks that code copying and share buttons do nothing until
 * invite data has loaded. openFailed opens the page while the server has no Invite entry and waits
 * for the error view. retryLoaded then adds INVITE and taps the error view, waiting for the
 * content.
 */
package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braretix.headline.fragment.InviteFriendFragment;
import com.braretix.tatoutiao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

public class InviteFriendTest extends AppTestBase {
    /**
     * The share text the tests expect is Content and Url joined by a space.
     */
    static final String INVITE = "{'CoverUrl':'img/invite.png','InviteCode':'INV42','RulesText':'邀请一位好友得10积分',"
            + "'Share':{'Title':'来看头条','Content':'用邀请码INV42注册','Url':'http://127.0.0.1/i'}}";

    private Activity host;
    private ViewGroup frame;

    /** Opens the page while the server has no invite data, so that its error view shows. */
    private void openFailed() {
        host = AppLauncher.openFragment(InviteFriendFragment.class);
        frame = host.findViewById(R.id.loading_frame);
        AppLauncher.runUntil(() -> frame.getChildAt(2).isShown());
    }

    /** The server now has invite data, and a tap on the error view loads it. */
    private void retryLoaded() throws Exception {
        server.state().put("Invite", new JSONObject(INVITE));
        frame.getChildAt(2).performClick();
        AppLauncher.runUntil(() -> frame.getChildAt(0).isShown());
    }

    @Test
    public void showsLoadingThenErrorThenInviteOnRetry() throws Exception {
        // With no server running, the request gets no quick answer, so the progress bar can be
        // checked right after opening.
        server.stop();
        ViewGroup waiting = AppLauncher.openFragment(InviteFriendFragment.class).findViewById(R.id.loading_frame);
        assertTrue(waiting.getChildAt(1) instanceof ProgressBar && waiting.getChildAt(1).isShown());
        // Restarted with SEED only, without Invite, so the next open fails as openFailed expects.
        server = ApiServer.start(AppLauncher.apiPort(), SEED);

        openFailed();
        assertEquals("邀请信息暂不可用", ((TextView) frame.getChildAt(2)).getText().toString());
        retryLoaded();
        assertEquals("我的邀请码：INV42", text(host, R.id.tv_invite_code));
        assertEquals("邀请一位好友得10积分", text(host, R.id.tv_rules));
    }

    @Test
    public void codeTapCopiesOnlyOnceLoaded() throws Exception {
        openFailed();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        host.findViewById(R.id.tv_invite_code).performClick();
        // A tap before loading leaves the clipboard empty.
        assertFalse(clipboard.hasPrimaryClip());
        retryLoaded();
        host.findViewById(R.id.tv_invite_code).performClick();
        assertEquals("INV42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareButtonsOpenShareIntentsOnceLoaded() throws Exception {
        openFailed();
        host.findViewById(R.id.share_wx_friend).performClick();
        host.findViewById(R.id.share_sina).performClick();
        // Share taps before loading start no activity.
        assertNull(shadowOf(host).getNextStartedActivity());
        retryLoaded();

        host.findViewById(R.id.share_wx_circle).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivity();
        // This share button opens a chooser around an ACTION_SEND intent with no excluded
        // components.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("用邀请码INV42注册 http://127.0.0.1/i", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS));

        host.findViewById(R.id.share_more).performClick();
        // The "more" button's chooser excludes one component, whose package is checked below.
        ComponentName excluded = (ComponentName) shadowOf(host).getNextStartedActivity()
                .getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS)[0];
        assertEquals("com.tencent.mm", excluded.getPackageName());

        host.findViewById(R.id.share_sina).performClick();
        Intent weibo = shadowOf(host).getNextStartedActivity();
        // This button sends ACTION_SEND straight to one package instead of through a chooser.
        assertEquals(Intent.ACTION_SEND, weibo.getAction());
        assertEquals("com.sina.weibo", weibo.getPackage());
    }
}
