/*
 * Checks each request that passes through against the comment moderation rules. The page comes
 * from the pageId request parameter and the user from the current thread, and
 * CommentModerationConfigManager decides whether moderation is needed. A matching request is
 * forwarded inside the server and the rest of the chain is not run for it. init must have run
 * before doFilter, because the forward goes through the stored FilterConfig.
 */
package org.obvano.confluence.modcomments.filter;

import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.opensymphony.util.TextUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.obvano.confluence.modcomments.CommentModerationConfigManager;

/**
 * This filter forwards requests whose comments require moderation to the
 * moderated add-comment action; all other requests pass through.
 */
public class ModeratedCommentRedirectionFilter implements Filter {

	private final CommentModerationConfigManager commentModerationConfigManager;
	private final PageManager pageManager;

	FilterConfig filterConfig = null;

	public ModeratedCommentRedirectionFilter(
			CommentModerationConfigManager commentModerationConfigManager,
			PageManager pageManager) {
		this.commentModerationConfigManager = commentModerationConfigManager;
		this.pageManager = pageManager;
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {

		if (commentModerationConfigManager.commentsRequireModeration(
				getPageFromRequestParams(request),
				AuthenticatedUserThreadLocal.getUser())) {
			// A server-side forward keeps the same request and parameters, so the moderated action
			// sees the comment data as it was submitted.
			filterConfig
					.getServletContext()
					.getRequestDispatcher(
							"/pages/moderatecomments/doaddcomment.action")
					.forward(request, response);
		} else {
			chain.doFilter(request, response);
		}

	}

	/**
	 * Returns null when pageId is absent, empty or not a valid long: "abc" gives null, while "123"
	 * looks up page 123. A null page is still passed on to commentsRequireModeration.
	 */
	protected AbstractPage getPageFromRequestParams(ServletRequest request) {
		String pageIdParam = request.getParameter("pageId");
		if (TextUtils.stringSet(pageIdParam)) {
			try {
				// new Long(String) throws NumberFormatException for non-numeric text and for
				// values outside the long range; both cases give null below.
				return pageManager.getAbstractPage(new Long(
						pageIdParam));
			} catch (NumberFormatException nfe) {
				return null;
			}
		}
		return null;
	}

	public void destroy() {
	}

}
