package com.meituan.android.yoda;

/** The views of the captcha SDK's centred dialog. */
public final class ViewIds {
    public static final int title = R.id.yoda_dialog_title;
    public static final int message = R.id.yoda_dialog_message;
    public static final int imagesLayout = R.id.yoda_dialog_images;
    public static final int imagesRow1 = R.id.yoda_dialog_images_row1;
    public static final int imagesRow2 = R.id.yoda_dialog_images_row2;
    public static final int imageOne = R.id.yoda_dialog_image_one;
    public static final int imageTwo = R.id.yoda_dialog_image_two;
    public static final int imageThree = R.id.yoda_dialog_image_three;
    public static final int imageFour = R.id.yoda_dialog_image_four;
    public static final int positiveButton = R.id.yoda_dialog_positive;
    public static final int negativeButton = R.id.yoda_dialog_negative;
    public static final int buttonDivider = R.id.yoda_dialog_button_divider;

    private ViewIds() {
    }
}
