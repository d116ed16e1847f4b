/*
 * Holds two shared internal-error texts, each formatted by Message.ERROR once, when the class is
 * first initialized.
 */
package com.gartavik.framework.enums;

import com.gartavik.framework.util.Message;

public class MessageConst {

    public static String INTERNAL_ERROR = Message.ERROR.formatMessage("An internal error occured. Please contact administrators to ask for help.");
    public static String INTERNAL_ERROR_OP = Message.ERROR.formatMessage("An internal error occured. Check console for more details.");

}
