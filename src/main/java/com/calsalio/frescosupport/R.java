package com.calsalio.frescosupport;

public final class R {
    public static final class attr {
        public static final int actualImageScaleType = 2130772190;
        public static final int backgroundImage = 2130772191;
        public static final int fadeDuration = 2130772179;
        public static final int failureImage = 2130772185;
        public static final int failureImageScaleType = 2130772186;
        public static final int overlayImage = 2130772192;
        public static final int placeholderImage = 2130772181;
        public static final int placeholderImageScaleType = 2130772182;
        public static final int pressedStateOverlayImage = 2130772193;
        public static final int progressBarAutoRotateInterval = 2130772189;
        public static final int progressBarImage = 2130772187;
        public static final int progressBarImageScaleType = 2130772188;
        public static final int retryImage = 2130772183;
        public static final int retryImageScaleType = 2130772184;
        public static final int roundAsCircle = 2130772194;
        public static final int roundBottomLeft = 2130772199;
        public static final int roundBottomRight = 2130772198;
        public static final int roundTopLeft = 2130772196;
        public static final int roundTopRight = 2130772197;
        public static final int roundWithOverlayColor = 2130772200;
        public static final int roundedCornerRadius = 2130772195;
        public static final int roundingBorderColor = 2130772202;
        public static final int roundingBorderPadding = 2130772203;
        public static final int roundingBorderWidth = 2130772201;
        public static final int viewAspectRatio = 2130772180;

        public attr() {
        }
    }

    public static final class styleable {
        public static final int[] GenericDraweeView = new int[]{2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203};
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderPadding = 24;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;

        public styleable() {
        }
    }

    public static final class id {
        public static final int center = 2131624013;
        public static final int centerCrop = 2131624038;
        public static final int centerInside = 2131624039;
        public static final int fitCenter = 2131624040;
        public static final int fitEnd = 2131624041;
        public static final int fitStart = 2131624042;
        public static final int fitXY = 2131624043;
        public static final int focusCrop = 2131624044;
        public static final int none = 2131623998;

        public id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131165205;

        public string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427333;
        public static final int AppTheme = 2131427379;

        public style() {
        }
    }
}
