package com.alnenor.sdk.unity;

/**
 * The Unity script methods that messages go to; each constant is named as its method.
 */
public enum UnityAction {
    sdkCallBack,
    LogOut,
    GameExit,
}
