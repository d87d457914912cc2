// Stand-in for the InMobi SDK's InMobiAdRequestStatus (an ad service, not to be had here): why a load failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
	public enum StatusCode { SDK_NOT_INITIALISED }

	private final StatusCode statusCode;
	private final String message;

	public InMobiAdRequestStatus(StatusCode statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return statusCode + ": " + message;
	}
}
