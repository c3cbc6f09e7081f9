package com.utility;

/**
 * The security question of an account (reply 1081) and the answer typed for it (sent with 1082).
 */
public class DeviceInfo3 {
	private String id;
	private String secretId;
	private String question;
	private String answer;

	/** The question id from the reply's idlist; sent back as "id". */
	public void setQuestionId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setSecretId(String secretId) {
		this.secretId = secretId;
	}

	public String getSecretId() {
		return secretId;
	}

	/**
	 * Picks the question text of secretId out of all questions, given as "&"-separated
	 * "secretid:question" entries (R.string.all_secretcontent).
	 */
	public void setSecretContent(String secretId, String allContent) {
		for (String entry : allContent.split("&")) {
			int colon = entry.indexOf(':');
			if (colon > 0 && entry.substring(0, colon).trim().equals(secretId)) {
				question = entry.substring(colon + 1);
				break;
			}
		}
	}

	public String getQuestion() {
		return question;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}
}
