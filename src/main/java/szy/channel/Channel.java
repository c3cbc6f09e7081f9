package szy.channel;

/**
 * 通道: one DVR channel in the register screen, with its name and whether it is chosen.
 */
public class Channel {

	private String name = "";
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
