package com.calsalio.share.model;

/**
 * An image share: the image is the bean's imgUrl (a file or url) or bitmap.
 */
public class CommonShareImage extends CommonShareBaseBean {
}
