/*
 * Carries a notification token as an event posted on EventBus.
 */
package com.elmerio.model.eventBus

data class NotificationToken(val token: String)
