/*
 * Message-less IOException subtype marking a stream with no more data.
 */
package com.selnolin.weilide.utils.encryption;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

}
