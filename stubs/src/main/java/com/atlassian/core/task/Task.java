// Stand-in for Confluence's queued task (stubs/).
package com.atlassian.core.task;

public interface Task {

    void execute();
}
