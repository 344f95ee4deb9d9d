/*
 * Picker request filled from the page's JSON. init must run after the fields are set, to bring
 * type and photoCount into range. The is-methods and hasCrop then tell which media to pick and
 * whether to crop.
 */
package org.solmera.plugin.image.params;

/**
 * 选图参数（页面传入的 JSON）：{type 1 图片|2 视频|3 图片和视频, photoCount, cropFunction:{params:{width,height}}}
 */
public class ImagePickerParams {

    /**
     * Upper bound for photoCount, and also the value used when photoCount is out of range.
     */
    private static final int MAX_PHOTO_COUNT = 9;

    private int type;
    private int photoCount;
    private CropFunction cropFunction;
    private String cropSavePath;

    /**
     * photoCount 不在 1..9 时为 9；type 不是 1、2、3 时为 1
     */
    public void init() {
        // E.g. a photoCount of 0, as when absent from the JSON, or 12 becomes 9, while 5 stays 5.
        if (photoCount < 1 || photoCount > MAX_PHOTO_COUNT) {
            photoCount = MAX_PHOTO_COUNT;
        }
        // E.g. type 0 or 7 becomes 1, which means images only.
        if (type < 1 || type > 3) {
            type = 1;
        }
    }

    /**
     * Crops only when both sides are positive. A missing cropFunction, missing params, or 0 for
     * either side means no crop.
     */
    public boolean hasCrop() {
        return cropFunction != null && cropFunction.getParams() != null
                && cropFunction.getParams().getWidth() > 0 && cropFunction.getParams().getHeight() > 0;
    }

    /**
     * Before init runs, all three of these checks can be false, since type defaults to 0.
     */
    public boolean isSelectImage() {
        return type == 1;
    }

    public boolean isSelectVideo() {
        return type == 2;
    }

    public boolean isSelectImageVideo() {
        return type == 3;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public CropFunction getCropFunction() {
        return cropFunction;
    }

    public void setCropFunction(CropFunction cropFunction) {
        this.cropFunction = cropFunction;
    }

    public String getCropSavePath() {
        return cropSavePath;
    }

    public void setCropSavePath(String cropSavePath) {
        this.cropSavePath = cropSavePath;
    }

    /**
     * Object under cropFunction; only its params are read.
     */
    public static class CropFunction {
        private CropParams params;

        public CropParams getParams() {
            return params;
        }

        public void setParams(CropParams params) {
            this.params = params;
        }
    }

    /**
     * Target crop size. Both values must be above 0 for hasCrop to be true.
     */
    public static class CropParams {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
