// Stand-in for the Pangle ad SDK's com.bytedance.sdk.openadsdk.TTAdDislike (not served): the
// callback of the "not interested" choice on an ad. The stand-in shows no such choice.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
