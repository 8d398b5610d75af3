/*
 * Holds two optional password-expiry messages, each with its own flag saying whether it should be
 * shown. The flags are separate from the text, so a message can be present and still hidden.
 */
package com.telvatra.godough.core.model;

public class PasswordExpirationPrompt implements GoDoughType {

	private String passwordExpirationCountdownMessage;
	
	private String promptMessage;
	
	/**
	 * Both flags start false, so nothing is shown until a setter turns it on.
	 */
	private boolean showCountdownMessage;
	
	private boolean showPrompt;

	public String getPasswordExpirationCountdownMessage() {
		return passwordExpirationCountdownMessage;
	}

	public String getPromptMessage() {
		return promptMessage;
	}

	public boolean isShowCountdownMessage() {
		return showCountdownMessage;
	}

	public boolean isShowPrompt() {
		return showPrompt;
	}

	public void setPasswordExpirationCountdownMessage(String passwordExpirationCountdownMessage) {
		this.passwordExpirationCountdownMessage = passwordExpirationCountdownMessage;
	}

	public void setPromptMessage(String promptMessage) {
		this.promptMessage = promptMessage;
	}

	public void setShowCountdownMessage(boolean showCountdownMessage) {
		this.showCountdownMessage = showCountdownMessage;
	}

	public void setShowPrompt(boolean showPrompt) {
		this.showPrompt = showPrompt;
	}
}
