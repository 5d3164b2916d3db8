/*
 * Registers an empty AppGlideModule so that Glide's annotation processor generates the app's Glide
 * API.
 */
package com.vallalor.lib.util;

@com.bumptech.glide.annotation.GlideModule
public class WsxtGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
