/*
 * Models a picture-and-text share as an array of image links added to the CommonShareBaseBean
 * fields, with equality and hashing covering both.
 */
package com.calsalio.share.model;

import java.util.Arrays;

/**
 * @ClassName: com.calsalio.share.model.CommonSharePicText.java
 * @Description: 图文模型
 */
public class CommonSharePicText extends CommonShareBaseBean {
    private String[] imgUrls;          //图文链接数组

    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CommonSharePicText that = (CommonSharePicText) o;

        // Arrays.equals compares element by element, so two distinct arrays holding the same links
        // are equal, and two null arrays are equal too.
        return Arrays.equals(imgUrls, that.imgUrls);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Arrays.hashCode gives 0 for a null array, matching the null case in equals.
        result = 31 * result + Arrays.hashCode(imgUrls);
        return result;
    }
}
