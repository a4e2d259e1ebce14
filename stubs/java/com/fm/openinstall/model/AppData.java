// Stand-in for the openinstall SDK (closed): the install parameters that it hands to its listeners
// (the channel and the custom data); empty when it has neither.
package com.fm.openinstall.model;

public class AppData {
    public String channel = "";
    public String data = "";

    public boolean isEmpty() {
        return (channel == null || channel.isEmpty()) && (data == null || data.isEmpty());
    }
}
