// Stand-in for Confluence's mail server (stubs/): no mail leaves; sent messages are kept in an outbox.
package com.atlassian.mail.server;

import com.atlassian.mail.Email;

import java.util.ArrayList;
import java.util.List;

public class MailServer {

    private final List<Email> outbox = new ArrayList<>();

    public void send(Email email) {
        outbox.add(email);
    }

    public List<Email> getOutbox() {
        return outbox;
    }
}
