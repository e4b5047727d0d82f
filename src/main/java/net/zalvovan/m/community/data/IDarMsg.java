package net.zalvovan.m.community.data;

/**
 * Base of the community data messages: each one names itself, copies another message of its own
 * type and loads itself from the server's JSON text.
 */
public abstract class IDarMsg {

	/**
	 * @return name of the message type
	 */
	public abstract String GetMessageName();

	/**
	 * Copies every field of rhs into this message.
	 * @param rhs message of the same type
	 * @return false when rhs is null or this message itself
	 */
	public abstract boolean Copy(IDarMsg rhs);

	/**
	 * Sets the fields from a JSON object text; keys the text lacks leave their fields unchanged.
	 * @param strJsonFormat JSON object text
	 * @return false when the text is not valid JSON
	 */
	public abstract boolean LoadJSON(String strJsonFormat);
}
