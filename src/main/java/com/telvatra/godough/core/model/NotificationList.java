/*
 * Wraps the list of notifications. The getter returns the stored list itself, null when nothing
 * filled it.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.AutoTestClass;

import java.util.List;

@AutoTestClass
public class NotificationList implements GoDoughType {
	private List<Notification> notifications;

	public List<Notification> getNotifications() {
		return notifications;
	}
}
