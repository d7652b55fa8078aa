package com.selnolin.weilide.utils.encryption;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

// The request keys: each is an 8-character slice of a double MD5 (or SHA1 then MD5), cased as the server expects.
public class EncryptionUtilsTest {

    @Test
    public void keyIvAndSignatureAreTheSlicesOfTheDigests() {
        assertEquals("9afb896a", EncryptionUtils.getkey("1700000000", "appkey"));
        assertEquals("43C40047", EncryptionUtils.getiv("1700000000", "secret"));
        assertEquals("04BAA267F95C5FA2A294DEE683305C18", EncryptionUtils.getSha1Md5Upper("secret"));
    }
}
