/*
 * Writes and reads a short record: the plain "LK" magic, then a length byte, version, flag and
 * random token, each passed through UiUtils.xorBytes. Reading takes the fixed-size part, decodes
 * the length byte to size the token, and replaces this instance's token; version and flag are read
 * but not kept.
 */
package com.jallaren.mobileguard.cooling;

import com.jallaren.mobileguard.util.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

class CacheHeader {
    private static final int magicLength = "LK".getBytes().length;
    private static final int versionLength = "1.0.0".getBytes().length;
    private static final int flagLength = "Y".getBytes().length;
    /**
     * Nine bytes: 2 of magic, 5 of version, 1 of flag and 1 for the length byte.
     */
    private static final int headerLength = (magicLength + versionLength + flagLength + 1);
    private byte recordLength;
    private String magic = "LK";
    private String token;
    private String version = "1.0.0";

    public CacheHeader() {
        reset();
    }

    private String generateToken() {
        // Decimal text of a negated random long, at most 20 characters, so the record length stays
        // within a byte.
        return new StringBuilder(String.valueOf(-1 * new Random().nextLong())).toString();
    }

    private void reset() {
        this.magic = "LK";
        this.version = "1.0.0";
        this.flag = "Y";
        this.token = generateToken();
    }

    private String flag = "Y";

    public String getToken() {
        return this.token;
    }

    public int read(InputStream input) {
        if (input != null) {
            int n;
            try {
                byte[] header = new byte[headerLength];
                input.read(header);
                // The length byte sits right after the magic, as write places it; a record of
                // length 28 leaves 28 − 9 = 19 token bytes.
                this.recordLength = (byte) UiUtils.xorInt(header[magicLength]);
                byte[] content = new byte[(this.recordLength - headerLength)];
                n = input.read(content);
                this.token = new String(UiUtils.xorBytes(content));
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            // Counts bytes consumed: the header plus token bytes actually read.
            return n + headerLength;
        }
        return -1;
    }

    public void write(OutputStream output) {
        if (output != null) {
            try {
                byte[] magicBytes = this.magic.getBytes();
                byte[] versBytes = this.version.getBytes();
                byte[] flagBytes = this.flag.getBytes();
                byte[] tokenBytes = this.token.getBytes();
                this.recordLength = (byte) (tokenBytes.length + headerLength);
                ByteArrayOutputStream baos = new ByteArrayOutputStream(headerLength + tokenBytes.length);
                baos.write(magicBytes);
                baos.write(UiUtils.xorBytes(new byte[]{this.recordLength}));
                baos.write(UiUtils.xorBytes(versBytes));
                baos.write(UiUtils.xorBytes(flagBytes));
                baos.write(UiUtils.xorBytes(tokenBytes));
                output.write(baos.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
