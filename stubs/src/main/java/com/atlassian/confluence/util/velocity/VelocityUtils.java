// Stand-in for Confluence's Velocity helper (stubs/): renders templates given as text or as the name of
// a view on the class path, with Velocity.
package com.atlassian.confluence.util.velocity;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

public final class VelocityUtils {

    /**
     * A standalone engine that loads views only from the class path and discards its log, not
     * Confluence's own configured engine.
     */
    private static final VelocityEngine ENGINE = new VelocityEngine();

    static {
        ENGINE.setProperty("resource.loader", "class");
        ENGINE.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        ENGINE.setProperty("runtime.log.logsystem.class", NullLogChute.class.getName());
        ENGINE.init();
    }

    private VelocityUtils() {
    }

    public static String getRenderedContent(String template, Map context) {
        StringWriter out = new StringWriter();
        ENGINE.evaluate(new VelocityContext(new HashMap(context)), out, "content", template);
        return out.toString();
    }

    public static String getRenderedTemplate(String templateName, Map context) {
        StringWriter out = new StringWriter();
        ENGINE.mergeTemplate(templateName, "UTF-8", new VelocityContext(new HashMap(context)), out);
        return out.toString();
    }
}
