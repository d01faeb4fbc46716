package com.pelberio.zypg.teacher.bean;

import java.io.Serializable;

/**
 * Serializable message record pairing the message content text with an int notification id,
 * exposed both as public fields and through getters and setters.
 */
public class ReceiverInfo implements Serializable {
	/**
	 * A fixed serialVersionUID, so serialized forms stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = 702209901187157021L;
	public String messageContent;
    public int notifactionId;

    public int getNotifactionId() {
        return notifactionId;
    }

    public void setNotifactionId(int notifactionId) {
        this.notifactionId = notifactionId;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }


}
