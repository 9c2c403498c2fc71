/*
 * After a handler runs, scans every model value for Spring Errors objects and copies each error
 * that has a default message into the thread's current MessageContext, as a Message built from the
 * error code and arguments. A MessageContext must already be bound to the thread when postHandle
 * is called.
 */
package com.welvinex.awf.validation;

import com.welvinex.awf.messages.Message;
import com.welvinex.awf.messages.MessageContext;
import com.welvinex.awf.messages.MessageContextHolder;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.util.Assert;
import org.springframework.validation.Errors;
import org.springframework.validation.ObjectError;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * Interceptor takes the errors that are populated into the view model and transforms those into
 * {@link com.welvinex.awf.messages.Message}s and adds them to the active Messagecontext.
 */
public class BindingResultConversionInterceptor implements HandlerInterceptor {

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView model) throws Exception {
        MessageContext ctx = MessageContextHolder.getMessageContext();
        // The context check comes before the null-model return, so a missing context fails the
        // request even when the handler produced no model.
        Assert.notNull(ctx, "MessageContext cannot be null");
        if (model == null) {
            return;
        }
        for (Object obj : model.getModel().values()) {
            if (obj instanceof Errors) {
                addErrors((Errors) obj, ctx);
            }

        }
    }

    private void addErrors(Errors errors, MessageContext ctx) {
        List<ObjectError> list = errors.getAllErrors();
        for (ObjectError error : list) {
            // Only errors with a default message are converted
            String defaultMessage = error.getDefaultMessage();
            // The default message only decides whether the error is copied; its text is not
            // carried into the Message.
            if (defaultMessage != null) {
                ctx.addError(new Message(error.getCode(), error.getArguments()));
            }
        }
    }
}
