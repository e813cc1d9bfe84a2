// Stand-in for Confluence's save options (stubs/).
package com.atlassian.confluence.core;

public interface SaveContext {
}
