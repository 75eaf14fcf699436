// Stand-in for the Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.SubAliasStatus (not served); the
// app only logs it, and the stand-in never sends one.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus extends BasicPushStatus {
}
