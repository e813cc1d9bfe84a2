/*
 * Holds a Serializable copy of a ModCommentAOEntity's fields, taken when it is constructed, so
 * that comment data can be placed in a notification context.
 */
package org.obvano.confluence.modcomments.model;

import java.io.Serializable;
import java.util.Date;

public class ModeratedComment implements Serializable {

    private Long pageId;
    private Long parentCommentId;

    private String commentBody;
    private String author;

    private Date lastModificationDate;

    /**
     * Each getter of the entity is read once here; passing null throws NullPointerException. The
     * setters below change only this copy, never the entity.
     */
    public ModeratedComment(ModCommentAOEntity comment) {
        this.pageId = comment.getPageId();
        this.parentCommentId = comment.getParentCommentId();
        this.commentBody = comment.getCommentBody();
        this.author = comment.getAuthor();
        this.lastModificationDate = comment.getLastModificationDate();
    }

    public String getCommentBody() {
        return this.commentBody;
    }

    public void setCommentBody(String commentBody) {
        this.commentBody = commentBody;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getLastModificationDate() {
        return this.lastModificationDate;
    }

    public void setLastModificationDate(Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }

    public Long getPageId() {
        return this.pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public Long getParentCommentId() {
        return this.parentCommentId;
    }

    public void setParentCommentId(Long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

}
