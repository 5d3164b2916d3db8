package com.vallalor.lib.util;

public class WsxtGlideModule extends com.bumptech.glide.b.a {
}
