package org.obvano.confluence.modcomments.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Just a rudimentary struct/POJO carrying comment moderation status
 * information.
 *
 */
@XmlRootElement
public class ModerationStatus {

    /**
     * Until they are set, the counts are 0 and moderationEnabled is false. Each annotated field
     * appears as an element in the XML form.
     */
    @XmlElement
	private int moderatedComments;

    @XmlElement
	private int myModeratedComments;

    @XmlElement
	private boolean moderationEnabled;

	/**
	 * @return the moderatedComments
	 */
	public int getModeratedComments() {
		return moderatedComments;
	}

	/**
	 * @param moderatedComments
	 *            the moderatedComments to set
	 */
	public void setModeratedComments(int moderatedComments) {
		this.moderatedComments = moderatedComments;
	}

	/**
	 * @return the myModeratedComments
	 */
	public int getMyModeratedComments() {
		return myModeratedComments;
	}

	/**
	 * @param myModeratedComments
	 *            the myModeratedComments to set
	 */
	public void setMyModeratedComments(int myModeratedComments) {
		this.myModeratedComments = myModeratedComments;
	}

	/**
	 * @return the moderationEnabled
	 */
	public boolean isModerationEnabled() {
		return moderationEnabled;
	}

	/**
	 * @param moderationEnabled
	 *            the moderationEnabled to set
	 */
	public void setModerationEnabled(boolean moderationEnabled) {
		this.moderationEnabled = moderationEnabled;
	}

}
