/*
 * Servlet filter that wraps each HTTP request in FrameworkLogRequestWapper before passing it down
 * the chain. Non-HTTP requests pass through unchanged. The init and destroy methods do nothing, so
 * the filter keeps no state between requests.
 */
package com.melbebex.framework.log.support;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class FrameworkLogFilter implements Filter{

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		FrameworkLogRequestWapper wapper = null;
		// The wrapper needs an HttpServletRequest, so other request types skip wrapping and keep
		// wapper null.
		if (request instanceof HttpServletRequest) {
			wapper = new FrameworkLogRequestWapper((HttpServletRequest)request);
		}
		if (wapper!=null) {
			chain.doFilter(wapper, response);
		}
		else {
			chain.doFilter(request, response);
		}
	}

	@Override
	public void destroy() {
	}

}
