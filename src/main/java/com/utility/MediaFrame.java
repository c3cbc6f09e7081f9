package com.utility;

/**
 * One audio or video frame. DeviceClient fills it from the relay stream (VDYR/PBVD video,
 * AUSZ/AUYR/AUEX/PBAU audio), RecordThread from the microphone encoder; the decode threads read it.
 * Some values are read under other names than they are set:
 * length = getLength/getDataLength/getDataSize, offset = getOffset/getDataOffset, the bit rate =
 * getBitrate/getFrameSize, the capture time (PBVD) = getStartTime, the audio format word (setFlags)
 * = getFormatHeader, the marker (start-of-stream flag) = getStartFlag, the key-frame flag
 * (1 = key frame) = getFrameType, and the header's frame type (1..30, the frame rate) = getFrameRate.
 */
public class MediaFrame {
	private byte[] data;
	private int offset = 0;
	private int length = 0;
	private long timestamp = 0;
	private long captureTime = 0;
	private long flags = 0;
	private int marker = 0;
	private int keyFrame = 0;
	private int frameType = 0;
	private int flagOne = 0;
	private int flagTwo = 0;
	private int width = 0;
	private int height = 0;
	private int rotation = 0;
	private int channel = 0;
	private int quality = 0;
	private int payloadType = 0;
	private int mediaType = 0;
	private int streamType = 0;
	private double bitRate = 0;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getOffset() {
		return offset;
	}

	public int getDataOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public int getDataLength() {
		return length;
	}

	public int getDataSize() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setDataLength(int length) {
		this.length = length;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getStartTime() {
		return captureTime;
	}

	public void setCaptureTime(long captureTime) {
		this.captureTime = captureTime;
	}

	public long getFormatHeader() {
		return flags;
	}

	public void setFlags(long flags) {
		this.flags = flags;
	}

	public int getStartFlag() {
		return marker;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

	public int getFrameType() {
		return keyFrame;
	}

	public void setKeyFrame(int keyFrame) {
		this.keyFrame = keyFrame;
	}

	public int getFrameRate() {
		return frameType;
	}

	public void setFrameType(int frameType) {
		this.frameType = frameType;
	}

	public void setFlagOne(int flagOne) {
		this.flagOne = flagOne;
	}

	public void setFlagTwo(int flagTwo) {
		this.flagTwo = flagTwo;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRotation() {
		return rotation;
	}

	public int getChannel() {
		return channel;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public void setPayloadType(int payloadType) {
		this.payloadType = payloadType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/** The talk-back codec type (SessionManager.getStreamType) the frame was encoded with. */
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public long getAudioType() {
		return streamType;
	}

	public double getBitrate() {
		return bitRate;
	}

	public double getFrameSize() {
		return bitRate;
	}

	public void setBitRate(double bitRate) {
		this.bitRate = bitRate;
	}
}
