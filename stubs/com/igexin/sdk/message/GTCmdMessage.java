// Stand-in for the Getui (igexin) push SDK's com.igexin.sdk.message.GTCmdMessage (not served): a
// command result; the app only logs it, and the stand-in never sends one.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
}
