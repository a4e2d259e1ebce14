// Stand-in for the AnyThink (TopOn) ad SDK (closed SDK): the network is not part of this build, so
// every request is answered with no fill. Only the members that com.bravavik.android.adnetwork calls.
package com.anythink.core.api;

/** A shown ad's details; none is ever shown here. */
public class ATAdInfo {
}
