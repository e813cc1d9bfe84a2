/*
 * Event carrying a newly held comment entity and the user who wrote it; the entity is also passed
 * to the superclass as the event source, and getOriginatingUser fulfils UserDriven with the stored
 * creator.
 */
package org.obvano.confluence.modcomments.events;

import com.atlassian.confluence.event.events.ConfluenceEvent;
import com.atlassian.confluence.event.events.types.UserDriven;
import com.atlassian.user.User;

import org.obvano.confluence.modcomments.model.ModCommentAOEntity;

public class ModeratedCommentCreatedEvent extends ConfluenceEvent implements UserDriven{
	ModCommentAOEntity comment;
	User creator;

	public ModeratedCommentCreatedEvent(ModCommentAOEntity comment, User creator) {
        super(comment);
		this.comment = comment;
		this.creator = creator;		
	}

	public ModCommentAOEntity getComment() {
		return comment;
	}

	public User getOriginatingUser() {
		return creator;
	}

}
