// Stand-in for Confluence's task manager (stubs/): named queues of tasks, run when a queue is flushed.
package com.atlassian.core.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiQueueTaskManager {

    private final Map<String, List<Task>> queues = new HashMap<>();

    public void addTask(String queueName, Task task) {
        queues.computeIfAbsent(queueName, name -> new ArrayList<>()).add(task);
    }

    public void flush(String queueName) {
        List<Task> tasks = queues.remove(queueName);
        if (tasks != null) {
            tasks.forEach(Task::execute);
        }
    }
}
