package com.xh.home;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name used by the Getui push service.
         */
        public static final String GetuiService="getui.permission.GetuiService";
    }
}
