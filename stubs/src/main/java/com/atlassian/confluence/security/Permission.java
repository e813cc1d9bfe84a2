// Stand-in for Confluence's content permissions (stubs/).
package com.atlassian.confluence.security;

public enum Permission {
    VIEW, EDIT
}
