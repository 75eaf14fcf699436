// Stand-in for the Meizu push SDK's com.meizu.cloud.pushsdk.platform.message.BasicPushStatus (not
// served): the code and message every push status carries.
package com.meizu.cloud.pushsdk.platform.message;

public class BasicPushStatus {
    protected String code;
    protected String message;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
