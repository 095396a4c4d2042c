/*
 * Shows the user's invite page: it requests "Center/Invite/getInvite", parses the reply into
 * InviteFriendData, and fills in the cover image, invite code and rules text. initViews finds the
 * views, initData shows the loading state and starts the request, and initListeners wires the
 * retry, share and copy actions, so initViews must run before the other two. inviteData stays null
 * until a 200 reply is parsed, and all three share paths return early while it is null.
 */
package com.braretix.headline.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jufeng.common.util.JsonUtils;
import com.jufeng.common.widget.LoadingLayout;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.BaseFragment;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.data.InviteFriendData;
import com.braretix.headline.utils.CommonEnums;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.ToastUtils;
import com.braretix.headline.utils.share.ShareChannel;
import com.braretix.headline.utils.share.ShareUtil;
import com.braretix.tatoutiao.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能描述:邀请好友页面
 */

public class InviteFriendFragment extends BaseFragment{
    private LoadingLayout loadingLayout;
    private SimpleDraweeView inviteImage;
    private TextView inviteCodeText;
    private TextView rulesText;
    /**
     * wxFriendButton and wxCircleButton both run shareSystem; moreButton runs shareExceptWx, and
     * sinaButton shares on ShareChannel.SINA_WEIBO.
     */
    private TextView wxFriendButton,wxCircleButton,sinaButton,moreButton;

    private InviteFriendData inviteData;
    /**
     * Set only in bindInviteData, and the copy action does nothing while it is null or empty.
     */
    private String inviteCode;
    @Override
    protected void initViews() {
        super.initViews();
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_frame);
        inviteImage  = (SimpleDraweeView) rootView.findViewById(R.id.iv_invite);
        inviteCodeText  = (TextView) rootView.findViewById(R.id.tv_invite_code);
        rulesText = (TextView) rootView.findViewById(R.id.tv_rules);
        wxFriendButton = (TextView) rootView.findViewById(R.id.share_wx_friend);
        wxCircleButton = (TextView) rootView.findViewById(R.id.share_wx_circle);
        sinaButton = (TextView) rootView.findViewById(R.id.share_sina);
        moreButton = (TextView) rootView.findViewById(R.id.share_more);

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_friend, container, false);
    }
    @Override
    protected void initData() {
        super.initData();
        // The loading state stays until onResponse switches to the content or error view.
        loadingLayout.showLoading();
        loadInviteData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Tapping the failed view repeats the whole request.
        loadingLayout.getFailedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInviteData();
            }
        });
        wxFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem();
            }
        });
        wxCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareExceptWx();
            }
        });
        sinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until invite data has loaded, as shareSystem and shareExceptWx do.
                if (inviteData == null) {
                    return;
                }
                ShareUtil.ShareItem item = getShareItem();
                // Here the item goes in through the constructor, while the other two paths call
                // setShareItem.
                ShareUtil shareUtil = new ShareUtil(getActivity(),item);
                shareUtil.share(ShareChannel.SINA_WEIBO, CommonEnums.SharePlatform.QQ);
            }
        });

        inviteCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the bare code, not the formatted text shown in inviteCodeText.
                if (!TextUtils.isEmpty(inviteCode)) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", inviteCode);
                    cmb.setPrimaryClip(clipData);
                    ToastUtils.show("已复制到剪切板");
                }
            }
        });
    }

    private void shareExceptWx(){
        if (inviteData!=null){
            ShareUtil shareUtil = new ShareUtil(getActivity());
            ShareUtil.ShareItem shareItem = getShareItem();
            shareUtil.setShareItem(shareItem);
            shareUtil.share(ShareChannel.EXCEPTWX, CommonEnums.SharePlatform.QQ);
        }

    }
    private void shareSystem(){
        if (inviteData!=null){
            ShareUtil shareUtil = new ShareUtil(getActivity());
            ShareUtil.ShareItem shareItem = getShareItem();
            shareUtil.setShareItem(shareItem);
            shareUtil.share(ShareChannel.SYSTEM_SHARE, CommonEnums.SharePlatform.QQ);
        }

    }

    /**
     * Callers must check inviteData for null first, and every caller here does.
     */
    private ShareUtil.ShareItem getShareItem(){
        return inviteData.getShare();
    }

    private void loadInviteData(){
        // The url is read back from the same map, which is also sent as the request parameters.
        HashMap<String, String> map = HeadLineApp.getInstance().buildParams("get", "Center/Invite/getInvite");

        String url = map.get("url");
        ((BaseActivity)getContext()).sendRequest(url, map, new BaseActivity.RequestCallback() {
            @Override
            public void onResponse(JSONObject response, int resultCode) {
                // Only 200 counts as success; any other code shows the error view with the reply's
                // "Result" text.
                if (resultCode == 200) {
                    loadingLayout.showContent();
                    Logger.info("hhh---,json = " + response.toString());
                    inviteData = JsonUtils.parseObject(response.toString(), InviteFriendData.class);
                    bindInviteData(inviteData);
                } else {
                    Logger.info("hhh---,onError");
                    loadingLayout.showError(response.optString("Result"), resultCode);
                }
            }


            @Override
            public void onError(JSONObject response, int resultCode) {
                Logger.info("hhh---,onError");
            }
        });
    }

    private void bindInviteData(InviteFriendData inviteData) {
        inviteImage.setImageURI(inviteData.getCoverUrl());
        inviteCode = inviteData.getInviteCode();
        // The invite code is formatted into the inviteCode string resource and the result is
        // parsed as HTML, so the resource can carry markup around the code.
        inviteCodeText.setText(Html.fromHtml(getString(R.string.inviteCode,inviteCode)));
        rulesText.setText(inviteData.getRulesText());
    }
}
