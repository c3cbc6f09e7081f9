package com.utility;

/**
 * Result of a forwarded device command (TCMD 33/34): a return code ("10000" = ok, "10022" = the
 * detail text is shown) and a parameter/detail text, filled by DeviceClient.
 */
public class CommandResult {
	private String retCode;
	private String retParam;

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public void setRetParam(String retParam) {
		this.retParam = retParam;
	}

	public String getCode() {
		return retCode;
	}

	public String getErrorCode() {
		return retCode;
	}

	public String getDetail() {
		return retParam;
	}

	public String getMessage() {
		return retParam;
	}

	public String getErrorDetail() {
		return retParam;
	}
}
