// Stand-in for Tencent GDT's (closed ad SDK) downloaded-app record: only what the app calls.
// The ad SDK is not part of this build, so no such record is ever handed out.
package com.qq.e.ads.dfa;

public class GDTApk {
    public String packageName;
    public String appName;

    /** The SDK would start the system installer for the downloaded file. */
    public void install() {
    }
}
