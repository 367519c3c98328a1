package com.vallaria.sexangle.share;

/**
 * Fields start as null and are copied into the share Bundle unchanged.
 */
public class ShareParams {
    //标题
    public String title;
    //摘要
    public String summary;
    //跳转链接
    public String targetUrl;
    //图片
    public String imageUrl;
}
