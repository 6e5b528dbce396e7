/*
 * Stand-in for the Mintegral SDK's callback on the redirection that opens an ad.
 */
package com.mbridge.msdk.out;

public interface RedirectionCallback {
    void onStartRedirection(AdInfo adInfo, String url);

    void onFinishRedirection(AdInfo adInfo, String url);

    void onRedirectionFailed(AdInfo adInfo, String url);

    boolean onInterceptDefaultLoadingDialog();

    void onShowLoading(AdInfo adInfo);

    void onDismissLoading(AdInfo adInfo);
}
