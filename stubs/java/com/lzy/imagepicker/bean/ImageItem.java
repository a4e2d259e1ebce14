// Stand-in for the lzy ImagePicker library's picked-image record (no registry here serves the
// library): only what the app reads, the picture's file path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** The picture's file on the device. */
    public String path;
}
