// Stand-in for the one-tap phone sign-in SDK's TokenResultListener. Both methods get a JSON text
// that TokenRet.fromJson reads.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
