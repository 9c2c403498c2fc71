/*
 * Multipart resolver that parses nothing itself. It finds a multipart request already present in
 * the request's wrapper chain and reuses its files, so the same upload can be resolved again.
 */
package com.welvinex.awf.web;

import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;

import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.DefaultMultipartHttpServletRequest;

/**
 * Multipart resolver that allows multiple execution of the same multipart request. 
 * 
 */
public class ReentrantMultipartResolver implements MultipartResolver {

	@Override
	public boolean isMultipart(HttpServletRequest request) {
		MultipartHttpServletRequest multipartRequest = locateMultipartRequest(request);
		return multipartRequest != null;
	}

	/**
	 * Nothing is cleaned up, which leaves the located request's files available to a later
	 * resolution.
	 */
	@Override
	public void cleanupMultipart(MultipartHttpServletRequest request) {
	}

	@Override
	public MultipartHttpServletRequest resolveMultipart(HttpServletRequest request) throws MultipartException {
		MultipartHttpServletRequest multipartRequest = locateMultipartRequest(request);
		// Only the file map is carried over, and the multipart parameter and content-type maps
		// start empty.
		return new DefaultMultipartHttpServletRequest(request, multipartRequest.getMultiFileMap(), new HashMap<>(), new HashMap<>());
	}

	protected MultipartHttpServletRequest locateMultipartRequest(HttpServletRequest request) {
	    // getNativeRequest unwraps request wrappers until it finds one implementing
	    // MultipartHttpServletRequest, and returns null if none does.
	    return new ServletWebRequest(request).getNativeRequest(MultipartHttpServletRequest.class);
	}
	
}
