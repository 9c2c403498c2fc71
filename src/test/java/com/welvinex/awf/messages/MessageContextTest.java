/*
 * Tests the request message context in two ways. Messages a controller adds are grouped and
 * queried by level. The interceptor with session storage keeps messages for exactly one following
 * request. The nested Controller adds its messages through MessageContextSupport, just as
 * application controllers do. MessageContextHolder is a static holder, so it is cleared after each
 * test to keep contexts from leaking between tests.
 */
package com.welvinex.awf.messages;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvinex.awf.LogicException;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class MessageContextTest {

    /** A controller that reaches the request's messages as an application's controllers do. */
    static class Controller extends MessageContextSupport {
        void save() {
            getMessageContext().addSuccess("saved", "order 7");
        }

        void reject() {
            // A LogicException becomes an error message with the exception's key and parameters,
            // here "limit.exceeded" and [100].
            getMessageContext().addError(new LogicException("limit.exceeded", 100));
            getMessageContext().addWarning("check.address");
            getMessageContext().addInfo(new Message("info.note"));
        }
    }

    private final Controller controller = new Controller();

    @AfterEach
    void clearHolder() {
        // Without this, a context left in the holder by one test would be seen by the next.
        MessageContextHolder.clear();
    }

    @Test
    void messagesAreAddedAndQueriedByLevel() {
        controller.reject();
        // No interceptor runs here. The holder returns the context that reject() filled.
        MessageContext ctx = MessageContextHolder.getMessageContext();

        assertTrue(ctx.hasWarningsOrErrors());
        assertFalse(ctx.hasSuccesses());
        Message error = ctx.getErrors().get(0);
        assertTrue(error.isError());
        assertEquals("limit.exceeded", error.getKey());
        assertArrayEquals(new Object[] {100}, error.getParams());
        assertEquals(List.of("check.address"), ctx.getWarnings().stream().map(Message::getKey).toList());
        assertTrue(ctx.getInfos().get(0).isInfo());
        // One error, one warning and one info make 3.
        assertEquals(3, ctx.getAllMessages().size());
    }

    @Test
    void messageSurvivesOneFollowingRequestOfTheSession() throws Exception {
        MessageContextIntegrationInterceptor interceptor = new MessageContextIntegrationInterceptor();
        interceptor.setMessageContextStorage(new HttpSessionMessageContextStorage());
        MockHttpSession session = new MockHttpSession();

        // 1st request: the controller adds a message, then redirects
        handle(interceptor, session, controller::save);
        // the session may be written out between requests
        String attr = HttpSessionMessageContextStorage.MESSAGE_CONTEXT_ATTR;
        // Replacing the attribute with a serialized copy ensures the next request sees only what
        // survives serialization.
        session.setAttribute(attr, SerializationUtils.clone((Serializable) session.getAttribute(attr)));

        // 2nd request: the message is there
        MessageContext[] seen = new MessageContext[1];
        handle(interceptor, session, () -> seen[0] = MessageContextHolder.getMessageContext());
        assertEquals("saved", seen[0].getSuccesses().get(0).getKey());
        assertArrayEquals(new Object[] {"order 7"}, seen[0].getSuccesses().get(0).getParams());

        // 3rd request: it is gone
        handle(interceptor, session, () -> seen[0] = MessageContextHolder.getMessageContext());
        // The third request finds no messages, and the storage drops the session attribute.
        assertFalse(seen[0].hasMessages());
        assertNull(session.getAttribute(attr));
        // afterCompletion leaves no context in the holder.
        assertNull(MessageContextHolder.getMessageContext());
    }

    /**
     * Runs the interceptor in the servlet lifecycle order: preHandle, the handler, postHandle,
     * afterCompletion. preHandle must return true or the handler would not run.
     */
    private static void handle(MessageContextIntegrationInterceptor interceptor, MockHttpSession session,
                               Runnable handler) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        assertTrue(interceptor.preHandle(request, response, handler));
        handler.run();
        interceptor.postHandle(request, response, handler, null);
        interceptor.afterCompletion(request, response, handler, null);
    }
}
