// Stand-in for the openinstall SDK's (closed) response status, as OpenInstallResponse reads it.
package com.fm.openinstall.b;

public enum c {
    SUCCESS,
    ERROR
}
