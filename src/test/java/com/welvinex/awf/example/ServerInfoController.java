package com.welvinex.awf.example;

import com.welvinex.awf.web.view.templating.DefinitionController;
import com.welvinex.awf.web.view.templating.ProcessingContext;

import java.util.Map;

/**
 * Definition controller of the example pages: adds the server name to the model.
 */
public class ServerInfoController implements DefinitionController {

    @Override
    public Map<String, Object> execute(ProcessingContext processingCtx) {
        // The entry is added to the page model as serverInfo. Map.of rejects a null value.
        return Map.of("serverInfo", processingCtx.getServletContext().getServerInfo());
    }
}
