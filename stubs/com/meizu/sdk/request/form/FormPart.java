// Stand-in for the Meizu SDK's com.meizu.sdk.request.form.FormPart (one part of a
// multipart/form-data body; not served), which com.meizu.http.HttpUtils names. Only the member it
// calls: writeMultipart, which writes the parts as a multipart body.
package com.meizu.sdk.request.form;

import java.io.IOException;
import java.io.OutputStream;

public abstract class FormPart {
    private static final byte[] DASHES = {'-', '-'};
    private static final byte[] CRLF = {'\r', '\n'};

    /** Writes this part's headers, an empty line and its content. */
    protected abstract void write(OutputStream out) throws IOException;

    /** Each part after a "--boundary" line, then the closing "--boundary--" line. */
    public static void writeMultipart(OutputStream out, FormPart[] parts, byte[] boundary) throws IOException {
        for (FormPart part : parts) {
            out.write(DASHES);
            out.write(boundary);
            out.write(CRLF);
            part.write(out);
            out.write(CRLF);
        }
        out.write(DASHES);
        out.write(boundary);
        out.write(DASHES);
        out.write(CRLF);
    }
}
