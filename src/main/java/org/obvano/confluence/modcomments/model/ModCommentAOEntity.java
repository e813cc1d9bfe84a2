/*
 * Defines the Active Objects entity stored for a comment held for moderation, as getter and setter
 * pairs for its page id, parent comment id, body, author and last modification date.
 */
package org.obvano.confluence.modcomments.model;

import java.util.Date;

import net.java.ao.Entity;

public interface ModCommentAOEntity extends Entity {

    public void setPageId(Long pageId);

    public Long getPageId();

    public void setParentCommentId(Long parentCommentId);

    public Long getParentCommentId();

    public void setCommentBody(String body);

    public String getCommentBody();

    public void setAuthor(String author);

    public String getAuthor();

    public void setLastModificationDate(Date date);

    public Date getLastModificationDate();

}
