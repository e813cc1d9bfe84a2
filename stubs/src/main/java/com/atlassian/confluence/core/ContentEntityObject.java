// Stand-in for Confluence's content (stubs/): an id, given when the object is made, a body and its authorship.
package com.atlassian.confluence.core;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class ContentEntityObject implements Serializable {

    private static final AtomicLong IDS = new AtomicLong();

    /**
     * Each object takes the next value of a process-wide counter as soon as it is constructed,
     * starting at 1, whereas Confluence gives content its id only when it is saved.
     */
    private final long id = IDS.incrementAndGet();
    private String bodyAsString;
    private String creatorName;
    private Date creationDate;
    private String lastModifierName;
    private Date lastModificationDate;

    public long getId() {
        return id;
    }

    public String getBodyAsString() {
        return bodyAsString;
    }

    public void setBodyAsString(String bodyAsString) {
        this.bodyAsString = bodyAsString;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setLastModifierName(String lastModifierName) {
        this.lastModifierName = lastModifierName;
    }

    public void setLastModificationDate(Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
    }
}
