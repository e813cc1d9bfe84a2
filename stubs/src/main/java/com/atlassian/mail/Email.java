// Stand-in for Confluence's mail message (stubs/): who it goes to, its subject and its body.
package com.atlassian.mail;

public class Email {

    private final String to;
    private final String subject;
    private final String body;

    public Email(String to, String subject, String body) {
        this.to = to;
        this.subject = subject;
        this.body = body;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }
}
