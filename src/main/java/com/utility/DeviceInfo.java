package com.utility;

import java.io.Serializable;

/**
 * A device found by barcode or LAN search, filled from the server replies 1084 (register state,
 * active = online) and 1085 (detail), and passed to DeviceInfoActivity under "devinfo". The device id is
 * also its barcode (sbid).
 */
public class DeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String deviceId;
	private int registerState;
	private boolean online;
	private int status;
	private String ipAddress;
	private String username;
	private String account;
	private String productDescription;
	private String productNumber;
	private String productTypeName;
	private String productTypeId;
	private String supplier;
	private String cameraName;
	private String nodeName;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setId(String id) {
		this.deviceId = id;
	}

	public String getSbid() {
		return deviceId;
	}

	public String getBarcode() {
		return deviceId;
	}

	/** 1 = registered, 0 = not registered, -1 = no such device. */
	public int getRegisterState() {
		return registerState;
	}

	public void setRegisterState(int registerState) {
		this.registerState = registerState;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isAvailable() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	/** Active (the server's activelist) is the same flag as online. */
	public boolean isActive() {
		return online;
	}

	public void setActive(boolean active) {
		this.online = active;
	}

	/** -1 = the device does not exist. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserName(String username) {
		this.username = username;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductNumber() {
		return productNumber;
	}

	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}

	public String getProductType() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	/** The product type id: "1" = IPC, anything else a DVR. */
	public String getDeviceType() {
		return productTypeId;
	}

	public void setProductTypeId(String productTypeId) {
		this.productTypeId = productTypeId;
	}

	public String getManufacturerName() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	/** The camera names, "&"-separated as the server sends them. */
	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public void setCameraNameList(String cameraNameList) {
		this.cameraName = cameraNameList;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getCameraNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/** "-1" until the detail reply (1085) has filled the product fields. */
	public String getDetailState() {
		return productTypeId == null ? "-1" : "0";
	}
}
