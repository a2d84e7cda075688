package com.milaria.veryevent.entity;

import android.text.TextUtils;

/**
 * The result string PayTask returns, of the form resultStatus={…};memo={…};result={…}.
 * resultStatus is "9000" for paid, "8000" for waiting, "6001" for cancelled; null when absent.
 */
public class PayResult {

    private static final String STATUS_PREFIX = "resultStatus={";

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            int end = resultParam.lastIndexOf('}');
            if (resultParam.startsWith(STATUS_PREFIX) && end >= STATUS_PREFIX.length()) {
                resultStatus = resultParam.substring(STATUS_PREFIX.length(), end);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
