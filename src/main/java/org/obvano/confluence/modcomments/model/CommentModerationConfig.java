/*
 * Holds two moderation settings: whose comments must be moderated and who may moderate them. Each
 * setting is an enum whose constants carry a string name.
 */
package org.obvano.confluence.modcomments.model;

public class CommentModerationConfig {

	/**
	 * getPermissionName returns the string given to the constant, which differs from name():
	 * READ_ONLY gives "readOnly", not "READ_ONLY".
	 */
	public enum RequireModerationPermission {
		DEFAULT("default"), ANONYMOUS("anonymous"), READ_ONLY("readOnly"), ALL(
				"all");

		private final String permissionName;

		RequireModerationPermission(String name) {
			permissionName = name;
		}

		public String getPermissionName() {
			return permissionName;
		}

	}

	public enum CanModeratePermission {
		DEFAULT("default"), SPACE_ADMIN("spaceAdmin"), PAGE_EDITOR("pageEditor");

		private final String permissionName;

		CanModeratePermission(String name) {
			permissionName = name;
		}

		public String getPermissionName() {
			return permissionName;
		}
	}

	private RequireModerationPermission requireModerationPermission;
	private CanModeratePermission canModeratePermission;

	/**
	 * This constructor leaves both settings null until their setters are called.
	 */
	public CommentModerationConfig() {

	}

	public CommentModerationConfig(
			RequireModerationPermission requireModerationPermission,
			CanModeratePermission canModeratePermission) {
		this.requireModerationPermission = requireModerationPermission;
		this.canModeratePermission = canModeratePermission;
	}

	public RequireModerationPermission getRequireModerationPermission() {
		return requireModerationPermission;
	}

	public void setRequireModerationPermission(
			RequireModerationPermission requireModerationPermission) {
		this.requireModerationPermission = requireModerationPermission;
	}

	public CanModeratePermission getCanModeratePermission() {
		return canModeratePermission;
	}

	public void setCanModeratePermission(
			CanModeratePermission canModeratePermission) {
		this.canModeratePermission = canModeratePermission;
	}

}
