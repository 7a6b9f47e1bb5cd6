/*
 * Runs a group join from a scanned QR code: the intent carries a group id and an inviter id.
 * onHandleIntent first checks the cached GroupDTO, and if the user is already an active member it
 * opens the group conversation at once. Otherwise joinPrivateGroupByQRCode sends a join request
 * and waits for the reply, opens the conversation on success, then calls getGroupInfo to fetch the
 * group and store it in GroupCacheSupport. Both requests block the handling thread through a
 * Volley RequestFuture. The mGroupId and mInviterId fields carry the intent's values from
 * onHandleIntent into these helpers.
 */
package com.taltevo.android.group.services;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.R;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.ServiceConnectionManager;
import com.taltevo.android.manager.ToastManager;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.RequestToJoinGroupByQRCodeRequest;
import com.taltevo.android.services.IntentServiceBase;
import com.android.volley.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class JoinGroupByQRCodeService extends IntentServiceBase {

    /**
     * Extra keys written by startService and read back in onHandleIntent; both sides must use the
     * same constants.
     */
    public static final String KEY_GROUP_ID = "key_group_id";
    public static final String KEY_INVITER_ID = "key_inviter_id";
    public static final String KEY_SHOW_PROGRESS = "key_show_progress";

    /**
     * Convenience overload that passes showProgress as false.
     */
    public static void startService(Context context, long groupId, long inviterId) {
        startService(context, groupId, inviterId, false);
    }

    public static void startService(Context context, long groupId, long inviterId, boolean showProgress) {
        if (null == context) {
            ELog.e("!!!", "null == context");
        }
        // The action string only selects this service; createExplicitFromImplicitIntent turns it
        // into the intent that is actually started.
        Intent intent = new Intent("com.taltevo.android.quanzhi.localaction.join_group_by_qrcode");
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_INVITER_ID, inviterId);
        intent.putExtra(KEY_SHOW_PROGRESS, showProgress);
        context.startService(ServiceConnectionManager.createExplicitFromImplicitIntent(context, intent));
    }

    /**
     * Overwritten at the start of every onHandleIntent, so the values always belong to the intent
     * being handled.
     */
    private long mGroupId;
    private long mInviterId;
    private GroupDTO mGroup;
    private boolean mShowProgress;

    public JoinGroupByQRCodeService() {
        this(JoinGroupByQRCodeService.class.getName());
    }

    public JoinGroupByQRCodeService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra reads as 0, which the check below treats as an invalid group.
        mGroupId = intent.getLongExtra(KEY_GROUP_ID, 0);
        mInviterId = intent.getLongExtra(KEY_INVITER_ID, 0);
        mShowProgress = intent.getBooleanExtra(KEY_SHOW_PROGRESS, false);

        if (mGroupId == 0) {
            ToastManager.showToastShort(getBaseContext(), R.string.toast_invalid_group);
            return;
        }

        // Local cache lookup only; a null result means the group is not cached and falls through
        // to the join request.
        mGroup = GroupCacheSupport.getByGroupId(getBaseContext(), mGroupId);

        // Membership counts only when the cached status byte equals GroupMemberStatus.ACTIVE's
        // code; a null status or any other code goes to the join path.
        if (null != mGroup && null != mGroup.getMemberStatus() && mGroup.getMemberStatus().byteValue() == GroupMemberStatus.ACTIVE.getCode()) {
            // 已是群成员，直接进入群组会话（2 为群组会话类型）
            ConversationActivity.actionConversation(getBaseContext(), 2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            joinPrivateGroupByQRCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void joinPrivateGroupByQRCode() {
        RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
        cmd.setGroupId(mGroupId);
        cmd.setInviterId(mInviterId);
        // The future is passed to GsonRequest as both the success and the error listener, so get()
        // below returns the parsed response or throws ExecutionException.
        RequestFuture<StringRestResponse> future = RequestFuture.newFuture();
        RequestToJoinGroupByQRCodeRequest request = new RequestToJoinGroupByQRCodeRequest(this, cmd);
        executeRequest(new GsonRequest<StringRestResponse>(request, future, future));

        try {
            // Blocks for up to 30 minutes. A null response, a non-success error code, or any of
            // the three exceptions all end at the failure toast after the try block.
            StringRestResponse response = future.get(30, TimeUnit.MINUTES);

            // The conversation opens before the group is fetched, so the user is not kept waiting
            // for the cache refresh.
            if (response != null && response.getErrorCode() == AppConstants.ERROR_CODE_SUCCESS) {
                //成功入群，进入群组聊天界面
                ConversationActivity.actionConversation(getBaseContext(), 2, mGroupId, Intent.FLAG_ACTIVITY_NEW_TASK);
                //获取群信息存入缓存
                getGroupInfo();
                // Returning here is the only way to skip the failure toast below.
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        ToastManager.showToastShort(getBaseContext(), R.string.ng_join_fail);

    }

    /**
     * Fetches the joined group with the same blocking future pattern and writes it to
     * GroupCacheSupport. Any failure is only printed and the cache is left as it was, without
     * telling the user.
     */
    private void getGroupInfo() {
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(mGroupId);
        RequestFuture<GetRestResponse> future = RequestFuture.newFuture();
        GetRequest request = new GetRequest(this, cmd);
        executeRequest(new GsonRequest<GetRestResponse>(request, future, future));

        try {
            GetRestResponse response = future.get(30, TimeUnit.MINUTES);

            if (response != null && response.getErrorCode() == AppConstants.ERROR_CODE_SUCCESS) {
                GroupDTO groupDTO = response.getResponse();
                //将获取的群信息存入缓存，更新群数据
                GroupCacheSupport.update(getBaseContext(), groupDTO);
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }


}
