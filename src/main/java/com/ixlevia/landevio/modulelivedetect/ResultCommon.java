/*
 * Serializable holder pairing a result code string with its message text.
 */
package com.ixlevia.landevio.modulelivedetect;

import java.io.Serializable;

public class ResultCommon implements Serializable {
    private static final long serialVersionUID = 1L;
    public String resCd;
    public String resMsg;

    public ResultCommon() {
    }
}
