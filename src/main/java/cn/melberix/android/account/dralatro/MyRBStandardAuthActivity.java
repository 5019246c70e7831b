package cn.melberix.android.account.dralatro;

import android.os.Bundle;

import cn.melberix.android.account.R;
import cn.melberix.android.account.dralatro.expand.MyRBAuthFragment;
import cn.melberix.android.account.dralatro.expand.MyRBLoginFragment;
import cn.melberix.android.account.util.DralatroManager;

import com.dralatro.personalsettingauth.BaseAuthFragment;
import com.dralatro.personalsettingauth.BaseLoginFragment;
import com.dralatro.personalsettingauth.RBStandardAuthActivity;
import com.dralatro.personalsettingauth.model.UserInfoResult;

/**
 * 描述: 读书郎使用自身的授权 activity
 */
public class MyRBStandardAuthActivity extends RBStandardAuthActivity {
  private static final String TAG = "RBStandardAuthActivity";

  /**
   * 返回自己账号对应的授权服务器登录界面的 fragment
   *
   * @return 返回非空的 fragment
   */
  @Override
  protected BaseLoginFragment newLoginFragment() {
    BaseLoginFragment loginFragment = new MyRBLoginFragment();
    loginFragment.setAuthListener(this);
    return loginFragment;
  }

  /**
   * 返回自己账号对应的授权服务器授权界面的 fragment
   *
   * @return 返回非空的 fragment
   */
  @Override
  protected BaseAuthFragment newAuthFragment() {
    BaseAuthFragment authFragment = new MyRBAuthFragment();
    authFragment.setAuthListener(this);
    return authFragment;
  }

  /**
   * 获取关闭按钮的控件 ID 值,不同项目的ID 值可能不一样,这里由自己获取并提供出来
   *
   * @return 返回关闭按钮的控件ID值
   */
  @Override
  protected int getCloseBtnResId() {
    return R.id.landing_close;
  }

  /**
   * 获取显示内容的父布局 layout 控件的 ID 值
   *
   * @return 获取显示内容的父布局 layout 控件的 ID 值
   */
  @Override
  protected int getShowContentResId() {
    return R.id.auth_main_content_layout;
  }

  /**
   * 获取当前的 activity contentview 的 ID值
   *
   * @return 返回当前 activity layout 的ID值
   */
  @Override
  protected int getContentViewResId() {
    return R.layout.main_layout;
  }

  /**
   * 读书郎个人中心的版本不支持授权时,回调失败并关闭此活动
   */
  @Override
  protected void onPersonalSettingNotAuthVersionCallBack() {
    // Each failure callback calls super first, then reports one message to DralatroManager, then
    // finishes.
    super.onPersonalSettingNotAuthVersionCallBack();
    DralatroManager.get().onFailed("读书郎个人中心的版本号不支持授权功能");
    finish();
  }

  /**
   * 读书郎个人中心还没有登录时,回调失败并关闭此活动
   */
  @Override
  protected void onPersonalSettingNotLoginCallBack() {
    super.onPersonalSettingNotLoginCallBack();
    DralatroManager.get().onFailed("读书郎个人中心还没有登录");
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void showAuthContent() {
    // The flag is set before the replace, so it always matches the fragment being shown.
    showLoginFragment = false;
    rbStandardAuthFragment = newAuthFragment(); // 构建授权 Fragment
    rbStandardAuthFragment.setAuthListener(this);
    // commitAllowingStateLoss avoids an exception if this runs after onSaveInstanceState. In that
    // case the swap may be lost when the activity is restored.
    getFragmentManager()
        .beginTransaction()
        .replace(getShowContentResId(), rbStandardAuthFragment)
        .commitAllowingStateLoss();
  }

  @Override
  protected void showLoginContent() {
    showLoginFragment = true;
    rbStandardLoginFragment = newLoginFragment(); // 构建登录 Fragment
    rbStandardLoginFragment.setAuthListener(this);
    getFragmentManager()
        .beginTransaction()
        .replace(getShowContentResId(), rbStandardLoginFragment)
        .commitAllowingStateLoss();
  }

  @Override
  public void onUserLoginInfoEmpty() {
    super.onUserLoginInfoEmpty();
    DralatroManager.get().onFailed("读书郎个人中心登录账号或密码未输入");
    finish();
  }

  @Override
  public void onAppAuthInfoEmpty() {
    super.onAppAuthInfoEmpty();
    DralatroManager.get().onFailed("当前应用没有初始化appId与appSec");
    finish();
  }

  /**
   * 在通过网络登录检验用户帐号时,服务器返回的数据为空
   *
   * @param loginrecode 返回码
   * @param message     错误信息
   */
  @Override
  public void onUserLoginDataError(int loginrecode, String message) {
    // The return code and message are not passed on. DralatroManager only receives this fixed text.
    super.onUserLoginDataError(loginrecode, message);
    DralatroManager.get().onFailed("读书郎个人中心登录返回的服务器数据为空");
    finish();
  }

  /**
   * 通过网络登录检验用户帐号时,网络通信失败
   */
  @Override
  public void onUserLoginNetFailed(int errorCode, String describe) {
    super.onUserLoginNetFailed(errorCode, describe);
    DralatroManager.get().onFailed("读书郎个人中心登录网络通信失败");
    finish();
  }

  /**
   * 在通过网络发送用户授权并返回用户信息请求时,服务器返回的数据为空
   *
   * @param loginrecode 返回码
   * @param message     错误信息
   */
  @Override
  public void onGetUserInfoDataError(int loginrecode, String message) {
    super.onGetUserInfoDataError(loginrecode, message);
    DralatroManager.get().onFailed("读书郎个人中心授权返回的服务器数据为空");
    finish();
  }

  /**
   * 通过网络发送用户授权并返回用户信息请求时，网络通信失败
   */
  @Override
  public void onGetUserInfoNetFailed(int errorCode, String describe) {
    super.onGetUserInfoNetFailed(errorCode, describe);
    DralatroManager.get().onFailed("读书郎个人中心授权并返回信息的网络通信失败");
    finish();
  }

  /**
   * 在请求授权成功后回调，把返回信息类交给 DralatroManager 处理
   *
   * @param userInforesult 返回信息类
   * @param isAutoAuth     true 为自动授权，false，为用户手动授权
   */
  @Override
  public void onGetUserInfoSuccessed(UserInfoResult userInforesult, boolean isAutoAuth) {
    super.onGetUserInfoSuccessed(userInforesult, isAutoAuth);
    // A null result is reported as a failure, so DralatroManager still gets a callback before
    // finish.
    if (userInforesult != null) {
      DralatroManager.get().onResult(userInforesult);
    } else {
      DralatroManager.get().onFailed("userInfoResult == null");
    }
    finish();
  }

  /**
   * 在请求授权时,检查到 token 过期
   */
  @Override
  public void onGetUserInfoTokenInvalid() {
    super.onGetUserInfoTokenInvalid();
    DralatroManager.get().onFailed("读书郎个人中心登录签名过期");
    finish();
  }

  @Override
  public void onGetUserInfoUserNull() {
    super.onGetUserInfoUserNull();
    // This reports the same text as onGetUserInfoTokenInvalid.
    DralatroManager.get().onFailed("读书郎个人中心登录签名过期");
    finish();
  }
}
