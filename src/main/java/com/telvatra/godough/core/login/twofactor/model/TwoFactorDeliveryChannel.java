/*
 * Describes one route a two-factor code can travel: a free-form type string, a masked display name
 * and an id. isDeliveryChannel compares the type string with the nested DeliveryChannel enum.
 */
package com.telvatra.godough.core.login.twofactor.model;

import com.telvatra.godough.core.model.GoDoughType;

import java.util.Locale;

public class TwoFactorDeliveryChannel implements GoDoughType {
	private String channelType;
	private String maskedName;
	private String channelId;

	public String getChannelId() {
		return channelId;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getMaskedName() {
		return maskedName;
	}

	/**
	 * Upper-cases both sides with Locale.ROOT so "email" matches EMAIL whatever the device locale.
	 * If channelType was never set, or channel is null, this throws NullPointerException.
	 */
	public boolean isDeliveryChannel(DeliveryChannel channel) {
		if (this.getChannelType().toUpperCase(Locale.ROOT).equals(channel.name().toUpperCase(Locale.ROOT)))
			return true;
		else
			return false;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	/**
	 * Stores into channelId even though the setter is named setId; getChannelId reads it back.
	 */
	public void setId(String id) {
		this.channelId = id;
	}

	public void setMaskedName(String maskedName) {
		this.maskedName = maskedName;
	}

	public enum DeliveryChannel {
		EMAIL, TEXT, HARDTOKEN, SOFTTOKEN, NONE
	}
}
