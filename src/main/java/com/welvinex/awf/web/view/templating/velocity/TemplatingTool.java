package com.welvinex.awf.web.view.templating.velocity;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.view.ViewToolContext;

/**
 * Extended tool interface for Templating.
 * <p>
 * Helps to initialize tools appropriately for a Templating environment.
 * 
 */

public interface TemplatingTool {
  /**
   * Init the view tool.
   * 
   * @param ctx
   *          the view tool context
   * @param velocityEngine
   *          the velocity engine
   */
  void init(ViewToolContext ctx, VelocityEngine velocityEngine);
}
