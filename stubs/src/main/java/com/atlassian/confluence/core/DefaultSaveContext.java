// Stand-in for Confluence's default save options (stubs/).
package com.atlassian.confluence.core;

public class DefaultSaveContext implements SaveContext {
}
