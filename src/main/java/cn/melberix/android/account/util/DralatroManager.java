/*
 * Runs the Dralatro sign-in as a singleton that holds the caller's listeners between steps.
 * getDralatroUserInfo stores a user-info listener and a fail listener, then opens
 * MyRBStandardAuthActivity. onResult checks the UserInfoResult it is handed and passes it to the
 * stored user-info listener. loginByDralatroUserInfo builds a signed DralaTroLoginVO and sends it
 * through AccountRequest with the login listeners. onFailed reports to the fail listener and drops
 * every listener, while onSuccess only drops them.
 */
package cn.melberix.android.account.util;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.account.bean.DralaTroLoginVO;
import cn.melberix.android.account.bean.DralatroLoginResultVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.net.AccountRequest;
import cn.melberix.android.account.dralatro.MyRBStandardAuthActivity;

import com.dralatro.personalsettingauth.DeviceHelper;
import com.dralatro.personalsettingauth.model.UserInfoResult;

import java.util.List;

public class DralatroManager {

    /**
     * The JVM builds the instance when get() first touches Holder, and class initialisation is
     * thread-safe, so no locking is needed.
     */
    private static final class Holder {
        private static final DralatroManager ins = new DralatroManager();
    }

    public static DralatroManager get() {
        return Holder.ins;
    }

    private NetSuccessResultListener<DralatroLoginResultVO> mSuccessResultListener;
    /**
     * Both steps share this one fail listener, and each step overwrites it, so onFailed reaches
     * whichever listener the latest call stored.
     */
    private NetFailResultListener mFailResultListener;
    private NetSuccessResultListener<UserInfoResult> mDralatroSuccessResultListener;

    private List<String> mAgreeProtocolIds;

    /**
     * Resets only the three listeners. mAgreeProtocolIds keeps its value.
     */
    public void clear() {
        mSuccessResultListener = null;
        mFailResultListener = null;
        mDralatroSuccessResultListener = null;
    }

    /**
     * Returns "" when the user is not logged in, so isDralatroUser() is then false even if a uid is
     * stored.
     */
    public String getDralatroUid() {
        String uid = "";
        if (MelbeRixAccount.isLogin()) {
            uid = PlatformConfig.getDralatroUid();
        }

        return uid;
    }

    /**
     * The listeners are stored before the activity starts because onResult and onFailed read them
     * later. If startActivity throws, the exception message is reported through onFailed and that
     * message may be null.
     */
    public void getDralatroUserInfo(FragmentActivity activity, NetSuccessResultListener<UserInfoResult> successResultListener, NetFailResultListener failResultListener) {
        mDralatroSuccessResultListener = successResultListener;
        mFailResultListener = failResultListener;

        try {
            Intent intent = new Intent(activity, MyRBStandardAuthActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(e.getMessage());
        }
    }

    public boolean isDralatroMachine() {
        return DeviceHelper.isBrandDevice();
    }

    /**
     * True only while logged in with a non-empty stored uid.
     */
    public boolean isDralatroUser() {
        return !TextUtils.isEmpty(getDralatroUid());
    }

    public boolean isUnSupportDralatroMachine() {
        return DeviceHelper.isQSeriesModel();
    }

    public void loginByDralatroUserInfo(List<String> agreeProtocolIds, UserInfoResult dralatroUserInfo, NetSuccessResultListener<DralatroLoginResultVO> successResultListener, NetFailResultListener failResultListener) {
        mAgreeProtocolIds = agreeProtocolIds;
        mSuccessResultListener = successResultListener;
        mFailResultListener = failResultListener;

        DralaTroLoginVO dralaTroLoginVO = new DralaTroLoginVO();
        // dralatroUserInfo must be non-null. onResult rejects an empty getUid() or getDeviceSerial(), which are the
        // values sent here as uid and serial.
        dralaTroLoginVO.setUid(dralatroUserInfo.getUid());
        dralaTroLoginVO.setSerial(dralatroUserInfo.getDeviceSerial());
        dralaTroLoginVO.setAge(dralatroUserInfo.getSignature());
        dralaTroLoginVO.setPid(PlatformConfig.getPID());
        dralaTroLoginVO.setAvatar(dralatroUserInfo.getAvatar());
        dralaTroLoginVO.setGender(dralatroUserInfo.getGender());
        dralaTroLoginVO.setRealname(dralatroUserInfo.getRealname());
        dralaTroLoginVO.setAgreeProtocolIds(agreeProtocolIds);
        // The sign is generated after every setter has run, so it sees the final field values.
        dralaTroLoginVO.generateSign();
        AccountRequest.loginByDralatro(dralaTroLoginVO, mSuccessResultListener, mFailResultListener);
    }

    /**
     * Reports with the DRALATRO_FAIL code and then clears, so a second call with no new request
     * reports nothing.
     */
    public void onFailed(String msg) {
        if(null != mFailResultListener) {
            mFailResultListener.onFailure(ConstantUtil.DRALATRO_FAIL, msg);
        }

        clear();
    }

    /**
     * Checks the result in order: null, then empty uid, then empty serial. The first check that
     * fails reports through onFailed. A valid result does not clear the listeners, which stay
     * until onSuccess or onFailed.
     */
    public void onResult(UserInfoResult userInfo) {
        if (null == userInfo) {
            onFailed("用户信息为空");
            return;
        }

        if (TextUtils.isEmpty(userInfo.getUid())) {
            onFailed("uid 为空");
            return;
        }

        if (TextUtils.isEmpty(userInfo.getDeviceSerial())) {
            onFailed("serial 为空");
            return;
        }

        if(null != mDralatroSuccessResultListener) {
            mDralatroSuccessResultListener.onSuccess(userInfo);
        }
    }

    /**
     * Only clears the listeners. The login listener itself is called by AccountRequest.
     */
    public void onSuccess() {
        clear();
    }

    private DralatroManager() {}

}
