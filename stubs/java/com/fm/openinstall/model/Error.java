// Stand-in for the openinstall SDK (closed): the error that it hands to its listeners.
package com.fm.openinstall.model;

public class Error {
}
