/*
 * Adds a response header naming the deployment node to every request that passes through. The node
 * and the header name can come from setters or from init parameters. init reads the parameters
 * afterwards and requires a node.
 */
package com.welvinex.awf.web;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Filter that adds configurable response header
 * identifying this deployment node.
 * 
 */
public class NodeFilter implements Filter {

	private static final String NODE_PARAM = "node";
	private static final String NODE_HEADER_PARAM = "nodeHeader";
	private static final String DEFAULT_NODE_HEADER = "X-Node";

	private String node;
	/**
	 * X-Node unless replaced by the setter or by the nodeHeader init parameter.
	 */
	private String nodeHeader = DEFAULT_NODE_HEADER;

	public void setNode(String node) {
		this.node = node;
	}

	public void setNodeHeader(String nodeHeader) {
		this.nodeHeader = nodeHeader;
	}

	/**
	 * @see jakarta.servlet.Filter#destroy()
	 */
	public void destroy() {
		// do nothing
	}

	/**
	 * @see jakarta.servlet.Filter#init(jakarta.servlet.FilterConfig)
	 */
	public void init(FilterConfig config) throws ServletException {
		// Init parameters override setter values, so a setter value survives only when the
		// matching parameter is absent.
		String param = config.getInitParameter(NODE_PARAM);
		if (param != null)
			node = param;
		param = config.getInitParameter(NODE_HEADER_PARAM);
		if (param != null)
			nodeHeader = param;
		// Checked after both sources, so a node set by either one passes, and with neither, init
		// fails.
		if (node == null) {
			throw new ServletException("Node name is required. Was '" + NODE_PARAM
					+ "' initial parameter set? Or setter called?");
		}
	}

	/**
	 * @see jakarta.servlet.Filter#doFilter(jakarta.servlet.ServletRequest, jakarta.servlet.ServletResponse, jakarta.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		// Set before the chain runs, because a header added after downstream code commits the
		// response would be ignored.
		httpResponse.setHeader(nodeHeader, node);
		chain.doFilter(request, response);
	}

}
