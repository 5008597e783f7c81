/*
 * Holds one optional audio file for an upload, null until set; AUDIO labels that kind.
 */
package com.galvilia.rewards;

import java.io.File;

public class Upload {
    public static final int AUDIO = 1;

    private File fileAudio = null;

    public void setFileAudio(File fileAudio) {
        this.fileAudio = fileAudio;
    }

    public File getFileAudio() {
        return this.fileAudio;
    }

}
