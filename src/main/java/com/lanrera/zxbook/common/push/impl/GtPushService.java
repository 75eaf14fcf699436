package com.lanrera.zxbook.common.push.impl;

/**
 * The Getui push service the app declares (in its own process in the manifest); GtPushProvider
 * passes it to the SDK's initialize. All behaviour comes from the SDK's PushService.
 */
public class GtPushService extends com.igexin.sdk.PushService {
}
