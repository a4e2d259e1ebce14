/*
 * Subclasses the Getui SDK PushService without overriding or adding any members.
 */
package com.mx.drarono.push.getui

import com.igexin.sdk.PushService

class GetuiPushService : PushService() {
}
