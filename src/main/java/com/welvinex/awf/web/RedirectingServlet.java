/*
 * Answers both GET and POST by redirecting the client to the URL taken from the path init
 * parameter.
 */
package com.welvinex.awf.web;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

/**
 * Simple servlet that redirects the request to the path given in the servlet's init-param.
 * 
 */
public class RedirectingServlet extends HttpServlet {

	private String path;
	
	@Override
	public void init(ServletConfig cfg) throws ServletException {
		// super.init keeps the config available to getServletConfig.
		super.init(cfg);
		path = cfg.getInitParameter("path");
	}
	
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// encodeRedirectURL may append the session id when the client does not use cookies.
		response.sendRedirect(response.encodeRedirectURL(path));
	}
	
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}	
}
