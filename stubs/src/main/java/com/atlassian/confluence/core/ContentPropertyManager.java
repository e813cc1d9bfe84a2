// Stand-in for Confluence's content properties (stubs/): string properties of content, held in memory.
package com.atlassian.confluence.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentPropertyManager {

    private final Map<List<Object>, String> properties = new HashMap<>();

    public String getStringProperty(ContentEntityObject entity, String key) {
        return properties.get(Arrays.asList(entity.getId(), key));
    }

    public void setStringProperty(ContentEntityObject entity, String key, String value) {
        properties.put(Arrays.asList(entity.getId(), key), value);
    }
}
