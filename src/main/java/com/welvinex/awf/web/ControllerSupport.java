package com.welvinex.awf.web;

import com.welvinex.awf.messages.MessageContextSupport;

// This class is merely a stub for web developer.
public abstract class ControllerSupport extends MessageContextSupport {}
