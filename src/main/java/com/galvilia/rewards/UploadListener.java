/*
 * Callbacks for upload start, progress with transferred and percent text, and completion.
 */
package com.galvilia.rewards;

public interface UploadListener {

    public void uploadingStart(String message);

    public void uploadStatus(String transferred, boolean bar, String percent);

    public void uploadComplete();

}
