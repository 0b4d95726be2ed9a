/*
 * Reports an upload's outcome: success, or failure with an error code and a message.
 */
package com.misalia;

public interface UploadListener {
    void onSuccess();
    void onError(int errorCode, String errorMessage);
}
