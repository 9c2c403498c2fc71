package com.welvinex.awf.web.view.templating.velocity;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.context.Context;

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
   *          the Velocity context of the render
   * @param velocityEngine
   *          the velocity engine
   */
  void init(Context ctx, VelocityEngine velocityEngine);
}
