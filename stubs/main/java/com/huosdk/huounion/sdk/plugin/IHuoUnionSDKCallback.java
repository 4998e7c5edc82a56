// Stand-in for the HuoUnion channel SDK's callback interface.
package com.huosdk.huounion.sdk.plugin;

import com.huosdk.huounion.sdk.domain.pojo.UserToken;

public interface IHuoUnionSDKCallback {
    void onInitResult(int code, String msg);

    void onLoginSuccess(UserToken userToken);

    void onLoginFail(int code, String msg);

    void onLogoutFinished(int code);

    void onPaySuccess();

    void onPayFail(int code, String msg);

    void submitRoleEventResult(int code, String result);

    void onExitGameResult(int code);
}
