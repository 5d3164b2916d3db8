/*
 * Groups app-wide enums: ProductType picks the deployment kind from the running app's package
 * name, and OS lists operating systems.
 */
package com.vallalor.lib.cache;

public interface Const {

    enum ProductType {
        酒店, 医院, 学校, 小区, 会所, 监狱, 医养院;

        /**
         * Matches AppCache.context's package name against seven fixed names, one per constant in
         * declaration order; any other package yields null, so AppCache.context must be set before
         * the call.
         */
        public static ProductType getProductType() {
            String pname = AppCache.context.getPackageName();
            if (pname.equals("com.vallalor.hotel")) {
                return 酒店;
            } else if (pname.equals("com.vallalor.hospital")) {
                return 医院;
            } else if (pname.equals("com.vallalor.school")) {
                return 学校;
            } else if (pname.equals("com.vallalor.community")) {
                return 小区;
            } else if (pname.equals("com.vallalor.club")) {
                return 会所;
            } else if (pname.equals("com.vallalor.prison")) {
                return 监狱;
            } else if (pname.equals("com.vallalor.nursinghome")) {
                return 医养院;
            }
            return null;
        }

        /**
         * Makes the same package match as getProductType but returns a lowercase English word,
         * e.g. a package ending in .school gives "school"; unknown packages also give null.
         */
        public static String getProductTypeEng() {
            String pname = AppCache.context.getPackageName();
            if (pname.equals("com.vallalor.hotel")) {
                return "hotel";
            } else if (pname.equals("com.vallalor.hospital")) {
                return "hospital";
            } else if (pname.equals("com.vallalor.school")) {
                return "school";
            } else if (pname.equals("com.vallalor.community")) {
                return "community";
            } else if (pname.equals("com.vallalor.club")) {
                return "club";
            } else if (pname.equals("com.vallalor.prison")) {
                return "prison";
            } else if (pname.equals("com.vallalor.nursinghome")) {
                return "nursinghome";
            }
            return null;
        }
    }

    enum OS {
        windows, linux, android, ios
    }

}
