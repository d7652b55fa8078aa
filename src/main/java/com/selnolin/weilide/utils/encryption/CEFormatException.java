/*
 * Checked exception for input whose format is invalid; carries a message.
 */
package com.selnolin.weilide.utils.encryption;

import java.io.IOException;

public class CEFormatException extends IOException {
    public CEFormatException (String s) { super(s); }
}
