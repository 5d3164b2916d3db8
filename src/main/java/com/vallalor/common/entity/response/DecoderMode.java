package com.vallalor.common.entity.response;

public enum DecoderMode {
    /**
     * ordinal() follows declaration order: SD is 0, HD is 1.
     */
    SD, // 标清
    HD; // 高清

}
