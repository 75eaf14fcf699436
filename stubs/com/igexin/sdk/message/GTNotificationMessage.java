// Stand-in for the Getui (igexin) push SDK's com.igexin.sdk.message.GTNotificationMessage (not
// served): a notification shown by the SDK itself; the app only logs it, the stand-in never sends one.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
}
